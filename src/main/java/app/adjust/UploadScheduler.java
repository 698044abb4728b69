/*
 * Keeps at most one RetryStateMachine per scheduler: start builds, connects and messages a worker
 * only while the field is null. The callback handed to the worker clears the field, so a later
 * start can build a fresh one.
 */
package app.adjust;

public class UploadScheduler {
    private volatile RetryStateMachine worker;

    public void start(String sessionId, String deviceId) {
        if (this.worker == null) {
            this.worker = RetryStateMachine.start(() -> clearWorker());
            this.worker.connect(sessionId, deviceId);
            this.worker.sendMessage(this.worker.obtainMessage(2));
        }
    }

    private void clearWorker() {
        this.worker = null;
    }
}
