package app.logging;

/**
 * Utility class for extracting information about the calling method from the stack trace.
 */
public class CallerInfo {
	private static int callerLineIndex = 3;

	public static String getCallerFileName() {
		return Thread.currentThread().getStackTrace()[callerLineIndex].getFileName();
	}

	public static String getCallerMethodName() {
		return Thread.currentThread().getStackTrace()[callerLineIndex].getMethodName();
	}
}
