package crash.nativecore;

import android.util.Log;

/**
 * Internal class that represents a logger for the SDK.
 */
public class Logger {
    static final Logger instance = new Logger("FirebaseCrashlytics");
    private final String tag;
    private int level = Log.INFO;

    /**
     * Create a logger with a specified tag.
     *
     * @param tag the name of the subsystem or process.
     */
    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Logs the provided string's contents at the INFO level. Includes the contents of the provided
     * throwable's stack trace if it is non-null.
     */
    public void info(String text, Throwable ex) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, text, ex);
        }
    }
    public void info(String text) {
        info(text, null);
    }

    /**
     * Logs the provided string's contents at the DEBUG level. Includes the contents of the provided
     * throwable's stack trace if it is non-null.
     */
    public void debug(String text, Throwable ex) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, text, ex);
        }
    }
    public void debug(String text) {
        debug(text, null);
    }


    /**
     * Logs the provided string's contents at the WARN level. Includes the contents of the provided
     * throwable's stack trace if it is non-null.
     */
    public void warn(String text, Throwable ex) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, text, ex);
        }
    }
    public void warn(String text) {
        warn(text, null);
    }

    /**
     * Logs the provided string's contents at the ERROR level. Includes the contents of the provided
     * throwable's stack trace if it is non-null.
     */
    public void error(String text, Throwable ex) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, text, ex);
        }
    }
    public void error(String text) {
        error(text, null);
    }

    /**
     * Logs the provided string's contents at the VERBOSE level. Includes the contents of the provided
     * throwable's stack trace if it is non-null.
     */
    public void verbose(String text, Throwable ex) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, text, ex);
        }
    }
    public void verbose(String text) {
        verbose(text, null);
    }

    private boolean isLoggable(int level) {
        return this.level <= level || Log.isLoggable(this.tag, level);
    }

    public static Logger getInstance() {
        return instance;
    }

}
