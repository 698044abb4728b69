package app.stacktrace;

/**
 * <p>A filter used to remove uninteresting information from a Throwable's
 * stack trace.</p>
 */
public interface StackTraceFilter {
    /**
     * Removes useless information from a stack trace.
     *
     * @param stackTrace the throwable's stack trace
     * @return a new stack trace
     */
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
