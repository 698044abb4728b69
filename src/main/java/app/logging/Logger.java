package app.logging;

/**
 * Utility class for logging messages with specific tags and levels.
 */
public class Logger {
	// Facade delegating to LogWriter.

	public static void logQuietInfo(String message) {
		LogWriter.logInfoMessage(message, false);
	}

	public static void logExcEx(String message, Throwable e) {
		LogWriter.logThrowableMessage(message, e, false);
	}

	public static void logD(String className, String m) {
		LogWriter.logDebugTagged(className, m, false);
	}

	public static void logW(String className, String m) {
		LogWriter.logWarnTagged(className, m, false);
	}

	public static void logDNoCrash(String className, String m) {
		LogWriter.logDebugTagged(className, m, true);
	}

	public static void logINoCrash(String className, String m) {
		LogWriter.logInfoTagged(className, m, true);
	}

	public static void logExNoCrash(String m, Throwable e) {
		LogWriter.logThrowableDebug(m, e, true);
	}

	public static void logExW(String m, Throwable e) {
		LogWriter.logThrowableDebug(m, e, false);
	}

	public static void setLogLevel(int logging, int logLevel) {
		LogWriter.configure(logging, logLevel);
	}

	public static void logI(String className, String m) {
		LogWriter.logInfoTagged(className, m, false);
	}

	public static void logDirectD(String m) {
		LogWriter.logDebugMessage(m, false);
	}

	public static void logDirectW(String m) {
		LogWriter.logWarnMessage(m, false);
	}

	public static void logDirectDQuiet(String m) {
		LogWriter.logDebugMessage(m, true);
	}

	public static void logDirectNoCrash(String m) {
		LogWriter.setTag(m);
	}

	public static void logQuietD(String m) {
		LogWriter.logInfoMessage(m, true);
	}

	public static void logExDNoCrash(String className, String m, Throwable e) {
		LogWriter.logDebugThrowable(className, m, e, true);
	}

	public static void logExDQuiet(String className, String m, Throwable e) {
		LogWriter.logDebugThrowable(className, m, e, false);
	}

	public static void logExW(String className, String m, Throwable e) {
		LogWriter.logWarnThrowableTagged(className, m, e, false);
	}
}
