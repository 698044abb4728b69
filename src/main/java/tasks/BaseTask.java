package tasks;

/**
 * A task that reloads itself when one of the app's events it is subscribed to comes.
 */
public interface BaseTask {
    void refresh();
}
