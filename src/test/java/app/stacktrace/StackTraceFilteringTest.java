package app.stacktrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackTraceFilteringTest {

    private static StackTraceElement[] frames(String names) {
        StackTraceElement[] frames = new StackTraceElement[names.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new StackTraceElement("C", String.valueOf(names.charAt(i)), "C.java", 1);
        }
        return frames;
    }

    @Test
    public void repeatedSequencesAppearAtMostTheAllowedTimes() {
        assertArrayEquals(frames("ABC"), new DuplicateFrameFilter(1).filter(frames("ABABABC")));
        assertArrayEquals(frames("ABABC"), new DuplicateFrameFilter(2).filter(frames("ABABABC")));
        assertArrayEquals(frames("XAAY"), new DuplicateFrameFilter(2).filter(frames("XAAAAY")));
        StackTraceElement[] plain = frames("ABCD");
        assertSame(plain, new DuplicateFrameFilter(1).filter(plain));
    }

    @Test
    public void longTraceKeepsItsHeadAndTail() {
        assertArrayEquals(frames("ABCHI"), new HeadTailFrameFilter(5).filter(frames("ABCDEFGHI")));
        StackTraceElement[] shortTrace = frames("AB");
        assertSame(shortTrace, new HeadTailFrameFilter(5).filter(shortTrace));
    }

    @Test
    public void compositeStopsAtTheFirstShortEnoughResultElseCutsTheMiddle() {
        CompositeStackTraceFilter composite = new CompositeStackTraceFilter(4, new DuplicateFrameFilter(1));
        assertArrayEquals(frames("XYZ"), composite.filter(frames("XYXYXYZ")));
        // repeats removed but still too long: head and tail of the deduplicated trace
        assertArrayEquals(frames("ABEF"), composite.filter(frames("ABABCDEF")));
    }

    @Test
    public void throwableInfoFiltersEachTraceOfTheCauseChain() {
        RuntimeException cause = new RuntimeException("inner");
        cause.setStackTrace(frames("ABABABAB"));
        IllegalStateException outer = new IllegalStateException("outer", cause);
        outer.setStackTrace(frames("CDCDE"));

        ThrowableInfo info = new ThrowableInfo(outer, new DuplicateFrameFilter(1));

        assertEquals("outer", info.message);
        assertEquals(IllegalStateException.class.getName(), info.className);
        assertArrayEquals(frames("CDE"), info.stackTrace);
        assertArrayEquals(frames("AB"), info.cause.stackTrace);
        assertNull(info.cause.cause);
    }
}
