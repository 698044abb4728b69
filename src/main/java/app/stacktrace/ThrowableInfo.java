/*
 * Copies a Throwable's localized message, class name and filtered stack trace, then recursively
 * builds the same record for its cause with the same filter, forming a chain that ends in null.
 */
package app.stacktrace;

/**
 * Records information about an exception's stacktrace and
 * causes.
 */
public class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(Throwable t, StackTraceFilter filter) {
        message = t.getLocalizedMessage();
        className = t.getClass().getName();
        stackTrace = filter.filter(t.getStackTrace());
        Throwable cause = t.getCause();
        this.cause = cause != null ? new ThrowableInfo(cause, filter) : null;
    }
}
