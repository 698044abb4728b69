package app.stacktrace;

/**
 * Combines multiple StackTraceFilters. Each filter is applied in order to the
 * original trace until a result has a 'reasonable' number of frames; a result
 * that is still too long is cut down by a {@link HeadTailFrameFilter}.
 */
public class CompositeStackTraceFilter implements StackTraceFilter {
    private final int maxFrames;
    private final StackTraceFilter[] filters;
    private final HeadTailFrameFilter truncator;

    public CompositeStackTraceFilter(int maxFrames, StackTraceFilter... filters) {
        this.maxFrames = maxFrames;
        this.filters = filters;
        truncator = new HeadTailFrameFilter(maxFrames);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] original) {
        if (original.length <= maxFrames) return original;
        StackTraceElement[] filtered = original;
        for (StackTraceFilter filter: filters) {
            if (filtered.length <= maxFrames) {
                break;
            }

            filtered = filter.filter(original);
        }

        if (filtered.length > maxFrames) {
            filtered = truncator.filter(filtered);
        }

        return filtered;
    }
}
