/*
 * Callback reporting progress as a total task count and the number completed so far.
 */
package app.model;

public interface ProgressListener {
    void onProgress(int totalTasks, int completedTasks);
}
