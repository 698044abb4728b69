/*
 * Drives a StatsUploader through a small hierarchical state machine built on AdView and
 * ActionRouter states, retrying failed uploads with growing delays. start creates the machine,
 * stores the callback and begins it in the active state, whose message 2 calls upload on the
 * uploader that connect creates. onComplete turns the upload result into message 3 on success or
 * message 4 on failure. InitialState, registered as parent of the other states, answers these by
 * moving to the terminal or retry state and posting message 6.
 */
package app.adjust;

import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

import app.attribution.Strings;
import app.logging.Logger;
import app.marker.ActionRouter;
import app.marker.AdView;

class RetryStateMachine extends AdView implements StatsUploader.Callback {

    static final String TAG = Strings.decode(new byte[]{}, new byte[]{});

    StatsUploader connection;

    RetryCallback callback;

    InitialState initialState = new InitialState();
    ActiveState sendState = new ActiveState();
    TerminalState terminalState = new TerminalState();
    RetryState retryState = new RetryState();
    AtomicInteger retryCount = new AtomicInteger(0);


    class TerminalState extends ActionRouter {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 6:
                    finish();
                    return true;
            }
            return false;
        }
    }

    // Initial state implementation.
    class InitialState extends ActionRouter {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Message 2 arriving here switches to the active state and posts 2 again, so the
                // active state performs the upload.
                case 2:
                    transitionTo(sendState);
                    sendMessage(obtainMessage(2));
                    break;
                // Failure leads to the retry state and success to the terminal state. Each move is
                // followed by message 6, which both of those states act on.
                case 4:
                    transitionTo(retryState);
                    sendMessage(obtainMessage(6));
                    break;
                case 3:
                    transitionTo(terminalState);
                    sendMessage(obtainMessage(6));
                    break;
            }
            return true;
        }
    }

    // Active state: shows the dialog.
    class ActiveState extends ActionRouter {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    connection.upload();
                    return true;
            }
            return false;
        }
    }

    // retry state implementation.
    class RetryState extends ActionRouter {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 6:
                    // The count persists across retries, so attempts 1, 2 and 3 schedule another
                    // message 2 after 2, 4 and 8 seconds, and the fourth calls finish instead.
                    int count = retryCount.incrementAndGet();

                    if (count <= 3) {
                        sendMessageDelayed(obtainMessage(2),
                                retryDelay(count));
                        return false;
                    } else {
                        finish();
                    }
                    return true;

            }
            return false;
        }
    }

    protected RetryStateMachine() {
        super(Strings.decode(new byte[]{}, new byte[]{}));
        // InitialState is the parent of the other three states, but the machine starts in the
        // active state.
        addState(initialState);
        addState(sendState, initialState);
        addState(terminalState, initialState);
        addState(retryState, initialState);
        setInitialState(sendState);
    }

    public static RetryStateMachine start(RetryCallback callback) {
        RetryStateMachine sm = new RetryStateMachine();
        sm.callback = callback;
        sm.begin();
        return sm;
    }

    @Override
    public void onComplete(int status, String message) {
        // Status 0 counts as success; every other value, including negatives, is treated as
        // failure and leads to the retry path.
        if (status == 0) {
            sendMessage(obtainMessage(3));
        } else {
            sendMessage(obtainMessage(4));
        }
    }

    @Override
    protected void onStarted() {
        Logger.logInfo(TAG,
                Strings.decode(
                        new byte[]{},
                        new byte[]{}));
        // Notifies the callback as soon as the machine reports it has started; a null callback is
        // skipped.
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    protected void onStopped() {
        Logger.logInfo(TAG,
                Strings.decode(new byte[]{}, new byte[]{}));
    }

    public void connect(String status, String jsonResponse) {
        connection = new StatsUploader(status, jsonResponse, this);
    }

    public interface RetryCallback {
        void onFinished();
    }

    private long retryDelay(int count) {
        // The delay doubles per attempt with the exponent capped at 5, so a count of 1 gives 2000
        // ms, a count of 3 gives 8000 ms, and any count of 5 or more stays at 32000 ms.
        int delayTime = (int) Math.pow(2, Math.min(count, 5));
        return delayTime * 1000; //conversion to milliseconds
    }

}
