package app.stacktrace;

import java.util.HashMap;
import java.util.Map;

/**
 * Filters out subsequent repeats of a sequence of stack frames.
 */
public class DuplicateFrameFilter implements StackTraceFilter {
    private final int maxRepeats;

    public DuplicateFrameFilter(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    /**
     * Returns a new array in which each repeated sequence of frames appears at most
     * {@code maxDupes} times in a row. A sequence is a repeat if every element is equal.
     */
    private static StackTraceElement[] removeRepeats(StackTraceElement[] items, int maxDupes) {
        Map<StackTraceElement, Integer> elementToPosition = new HashMap<>();
        StackTraceElement[] deduped = new StackTraceElement[items.length];
        int dedupedSize = 0;
        int duplicateCount = 1;
        for (int position = 0; position < items.length; position++) {
            StackTraceElement item = items[position];
            Integer duplicatePosition = elementToPosition.get(item);
            // the map records where this frame was found, not where a skipped repeat ends
            int itemPosition = position;
            if (duplicatePosition != null && isRepeatedSequence(items, duplicatePosition, position)) {
                int repeatLength = position - duplicatePosition;
                if (duplicateCount < maxDupes) {
                    System.arraycopy(items, position, deduped, dedupedSize, repeatLength);
                    dedupedSize += repeatLength;
                    ++duplicateCount;
                }
                position += repeatLength - 1;
            } else {
                duplicateCount = 1;
                deduped[dedupedSize] = items[position];
                dedupedSize++;
            }
            elementToPosition.put(item, itemPosition);
        }

        StackTraceElement[] result = new StackTraceElement[dedupedSize];
        System.arraycopy(deduped, 0, result, 0, dedupedSize);
        return result;
    }

    /**
     * Returns true if the frames from position {@code a} up to position {@code b}
     * are repeated right from position {@code b}.
     */
    private static boolean isRepeatedSequence(StackTraceElement[] items, int a, int b) {
        int length = b - a;
        if (b + length > items.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!items[a + i].equals(items[b + i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] original) {
        StackTraceElement[] filtered = removeRepeats(original, maxRepeats);
        return filtered.length < original.length ? filtered : original;
    }
}
