package tasks;

/**
 * The app events a task is subscribed to.
 */
public interface ActionRouter {
    String[] names = {"start", "resume", "refresh"};
}
