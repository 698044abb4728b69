package app.constants;

/**
 * Names of the web bridge's message kinds.
 */
public class ActionConstants {

    // secondary label of the messages that go to the analytics reporter as they are
    public static final String LEGACY_NAME = "legacy";
}
