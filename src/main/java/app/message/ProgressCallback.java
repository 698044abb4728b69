/*
 * Callback told when the step changes and when a step's progress changes.
 */
package app.message;

public interface ProgressCallback {
    void onProgressChanged(int step, int progress);
    public void onStepChanged(int step);
}
