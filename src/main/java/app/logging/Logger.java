/*
 * Maps short, fixed-argument logging calls onto LogWriter, choosing the level gate, whether a tag
 * prefix is added, and the remoteOnly flag. Calls that pass true never reach EventReporter; the
 * rest also report remotely once the level is 9 or more. Since LogWriter starts disabled at level
 * 0, nothing is written until setLogLevel opens a gate.
 */
package app.logging;

/**
 * Utility class for logging messages with specific tags and levels.
 */
public class Logger {
	// Facade delegating to LogWriter.

	public static void logVerbose(String message) {
		// Goes through the info gate, so it needs level 3 or the enabled flag.
		LogWriter.logInfoMessage(message, false);
	}

	public static void logThrowableRemote(String message, Throwable e) {
		LogWriter.logThrowableMessage(message, e, false);
	}

	public static void logDebug(String className, String m) {
		LogWriter.logDebugTagged(className, m, false);
	}

	public static void logWarn(String className, String m) {
		LogWriter.logWarnTagged(className, m, false);
	}

	public static void logDNoCrash(String className, String m) {
		LogWriter.logDebugTagged(className, m, true);
	}

	public static void logINoCrash(String className, String m) {
		LogWriter.logInfoTagged(className, m, true);
	}

	public static void logThrowableQuiet(String m, Throwable e) {
		LogWriter.logThrowableDebug(m, e, true);
	}

	public static void logThrowableWarn(String m, Throwable e) {
		// Same Log.e path and level-1 gate as logThrowableQuiet; only this one also reports
		// remotely.
		LogWriter.logThrowableDebug(m, e, false);
	}

	public static void setLogLevel(int logging, int logLevel) {
		LogWriter.configure(logging, logLevel);
	}

	public static void logInfo(String className, String m) {
		LogWriter.logInfoTagged(className, m, false);
	}

	public static void logDebug(String m) {
		LogWriter.logDebugMessage(m, false);
	}

	public static void logDirectW(String m) {
		LogWriter.logWarnMessage(m, false);
	}

	public static void logDebugOnly(String m) {
		LogWriter.logDebugMessage(m, true);
	}

	public static void logDirectNoCrash(String m) {
		LogWriter.logWarnMessage(m, true);
	}

	public static void logQuietD(String m) {
		LogWriter.logInfoMessage(m, true);
	}

	public static void logErrorQuiet(String className, String m, Throwable e) {
		LogWriter.logDebugThrowable(className, m, e, true);
	}

	public static void logErrorRemote(String className, String m, Throwable e) {
		LogWriter.logDebugThrowable(className, m, e, false);
	}

	public static void logExW(String className, String m, Throwable e) {
		LogWriter.logWarnThrowableTagged(className, m, e, false);
	}
}
