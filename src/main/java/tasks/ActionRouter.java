package tasks;

import app.strings.Strings;

/**
 * The app events a task is subscribed to.
 */
public interface ActionRouter {
    String[] names = {Strings.get("", ""), Strings.get("", ""), Strings.get("", "")};
}
