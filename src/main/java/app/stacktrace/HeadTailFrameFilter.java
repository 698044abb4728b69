package app.stacktrace;

/**
 * Reduces an stack trace to a small, manageable size by removing
 * frames from the middle of the array.
 */
public class HeadTailFrameFilter implements StackTraceFilter {
    private final int maxFrames;

    public HeadTailFrameFilter(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] original) {
        if (original.length <= maxFrames) return original;
        int tail = maxFrames / 2;
        int head = maxFrames - tail;
        StackTraceElement[] filtered = new StackTraceElement[maxFrames];
        System.arraycopy(original, 0, filtered, 0, head);
        System.arraycopy(original, original.length - tail, filtered, head, tail);
        return filtered;
    }
}
