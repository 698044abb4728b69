package app.startup.trace;

import android.os.Trace;

/**
 * Utility class for tracing sections of code
 * for performance analysis using the {@link Trace} class.
 * This class provides methods to start and end named trace sections,
 * which can be used to instrument application code for profiling purposes.
 */
public final class TraceSections {
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
