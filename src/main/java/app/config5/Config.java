package app.config5;

/**
 * The category and level EventReporter gives the records it stores.
 */
public class Config {
    public static final String defaultTag = "event";
    public static final int levelSix = 6;
}
