/*
 * Writes log messages to Android's Log in pieces of at most 4000 characters and, when the level is
 * 9 or more, also sends a trimmed copy to EventReporter as a JSON payload built by JsonBuilder.
 * Public entry points pass if the shared loggingEnabled flag is on or logLevel meets a threshold
 * (1 for debug and error, 2 for warn, 3 for info), optionally prefix the tag, and hand off to a
 * private writer bound to one Log method. Each writer first asks isLoggable whether to skip, then
 * splits the message, then reports remotely unless remoteOnly is true. All state is static and is
 * set through configure and setTag.
 */
package app.logging;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.log2.EventReporter;
import app.codec.StringDecoder;

class LogWriter {
	/**
	 * Tag used as is by untagged calls and as the prefix of tagged ones; tagged calls read it at
	 * call time, so setTag affects only later calls.
	 */
	private static String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
	/**
	 * Atomics let configure run on one thread while logging threads read these values without
	 * locks.
	 */
	private static AtomicBoolean loggingEnabled = new AtomicBoolean(false);
	private static AtomicInteger logLevel = new AtomicInteger(0);
	/**
	 * While this stays true, isLoggable never asks to skip a message.
	 */
	private static AtomicBoolean remoteReportingEnabled = new AtomicBoolean(true);

	public static void logInfoTagged(String className, String m, boolean remoteOnly) {
		// A nonzero enabled flag from configure opens every level on its own; otherwise info needs
		// a level of 3 or more.
		if (loggingEnabled.get() || logLevel.get() >= 3) {
			// The caller's className becomes logTag, then a joiner from StringDecoder, then
			// className.
			className = logTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + className;
			writeInfoChunks(className, m, remoteOnly);
		}
	}

	public static void logInfoMessage(String m, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 3) {
			writeInfoChunks(logTag, m, remoteOnly);
		}
	}

	public static void logDebugMessage(String m, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 1) {
			writeDebugChunks(logTag, m, remoteOnly);
		}
	}

	/**
	 * Reached by the debug entry points but writes at error priority through Log.e.
	 */
	private static void writeDebugChunks(String className, String m, boolean remoteOnly) {
		if (isLoggable(m)) {
			return;
		}
		// A message of exactly 4000 characters is written once; one of 9500 is written as
		// [0,4000), [4000,8000) and [8000,9500), three calls under the same tag.
		final long CHUNK_SIZE = 4000;
		long srcLength = m.length();
		if (srcLength <= CHUNK_SIZE) {
			Log.e(className, m);
		} else {
			int start = 0, stop = (int) CHUNK_SIZE;
			while (srcLength > start) {
				// The last piece ends at the message length rather than at stop, so substring
				// never runs past the end.
				if (stop < srcLength) {
					String subString = m.substring(start, stop);
					Log.e(className, subString);
				} else {
					String subString = m.substring(start, (int) srcLength);
					Log.e(className, subString);
				}
				start = stop;
				stop = stop + (int) CHUNK_SIZE;
			}
		}
		// The remote copy uses the whole message, not the pieces, and is cut to 1024 characters
		// inside reportRemote.
		if (!remoteOnly) {
			reportRemote(m);
		}
	}

	public static void logDebugTagged(String className, String m, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 1) {
			className = logTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + className;
			writeDebugChunks(className, m, remoteOnly);
		}
	}

	/**
	 * Same splitting as writeDebugChunks, but at Log.d priority.
	 */
	private static void writeInfoChunks(String className, String m, boolean remoteOnly) {
		if (isLoggable(m)) {
			return;
		}
		final long CHUNK_SIZE = 4000;
		long srcLength = m.length();
		if (srcLength <= CHUNK_SIZE) {
			Log.d(className, m);
		} else {
			int start = 0, stop = (int) CHUNK_SIZE;
			while (srcLength > start) {
				if (stop < srcLength) {
					String subString = m.substring(start, stop);
					Log.d(className, subString);
				} else {
					String subString = m.substring(start, (int) srcLength);
					Log.d(className, subString);
				}
				start = stop;
				stop = stop + (int) CHUNK_SIZE;
			}
		}
		if (!remoteOnly) {
			reportRemote(m);
		}
	}

	public static void logWarnTagged(String className, String m, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 2) {
			className = logTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + className;
			writeWarnChunks(className, m, remoteOnly);
		}
	}

	/**
	 * Same splitting as writeDebugChunks, but at Log.w priority.
	 */
	private static void writeWarnChunks(String className, String m, boolean remoteOnly) {
		if (isLoggable(m)) {
			return;
		}
		final long CHUNK_SIZE = 4000;
		long srcLength = m.length();
		if (srcLength <= CHUNK_SIZE) {
			Log.w(className, m);
		} else {
			int start = 0, stop = (int) CHUNK_SIZE;
			while (srcLength > start) {
				if (stop < srcLength) {
					String subString = m.substring(start, stop);
					Log.w(className, subString);
				} else {
					String subString = m.substring(start, (int) srcLength);
					Log.w(className, subString);
				}
				start = stop;
				stop = stop + (int) CHUNK_SIZE;
			}
		}
		if (!remoteOnly) {
			reportRemote(m);
		}
	}

	public static void logThrowableMessage(String m, Throwable e, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 3) {
			writeDebugThrowableChunks(logTag, m, e, remoteOnly);
		}
	}

	public static void logThrowableDebug(String m, Throwable e, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 1) {
			writeErrorChunks(logTag, m, e, remoteOnly);
		}
	}

	/**
	 * The throwable is attached to the single call for a short message, or only to the final piece
	 * of a long one, so its stack trace is printed once, after the full text.
	 */
	private static void writeErrorChunks(String className, String m, Throwable e, boolean remoteOnly) {
		if (isLoggable(m)) {
			return;
		}
		final long CHUNK_SIZE = 4000;
		long srcLength = m.length();
		if (srcLength <= CHUNK_SIZE) {
			Log.e(className, m, e);
		} else {
			int start = 0, stop = (int) CHUNK_SIZE;
			while (srcLength > start) {
				if (stop < srcLength) {
					String subString = m.substring(start, stop);
					Log.e(className, subString);
				} else {
					String subString = m.substring(start, (int) srcLength);
					Log.e(className, subString, e);
				}
				start = stop;
				stop = stop + (int) CHUNK_SIZE;
			}
		}
		if (!remoteOnly) {
			// reportThrowable adds the throwable's localized message to the remote copy.
			reportThrowable(m, e);
		}
	}

	public static void logWarnMessage(String m, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 2) {
			writeWarnChunks(logTag, m, remoteOnly);
		}
	}

	/**
	 * Returns below level 9, so remote events need a level of 9 or more whatever loggingEnabled
	 * says; the message is cut to its first 1024 characters and sent as the single property of a
	 * JsonBuilder payload with no item.
	 */
	private static void reportRemote(final String m) {
		if (logLevel.get() < 9) {
			return;
		}
		EventReporter.send(null, JsonBuilder.build(
				null,
				StringDecoder.decode(new byte[]{}, new byte[]{}),
				new HashMap<String, Object>() {{
					put(StringDecoder.decode(new byte[]{}, new byte[]{}),
							m.length() > 1024 ? m.substring(0, 1024) : m);
				}}));
	}

	public static void logDebugThrowable(String s, String m, Throwable e, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 1) {
			s = logTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + s;
			writeErrorChunks(s, m, e, remoteOnly);
		}
	}

	/**
	 * Log.d twin of writeErrorChunks, reached by logThrowableMessage at level 3 or above.
	 */
	private static void writeDebugThrowableChunks(String className, String m, Throwable exception, boolean remoteOnly) {
		if (isLoggable(m)) {
			return;
		}
		final long CHUNK_SIZE = 4000;
		long srcLength = m.length();
		if (srcLength <= CHUNK_SIZE) {
			Log.d(className, m, exception);
		} else {
			int start = 0, stop = (int) CHUNK_SIZE;
			while (srcLength > start) {
				if (stop < srcLength) {
					String subString = m.substring(start, stop);
					Log.d(className, subString);
				} else {
					String subString = m.substring(start, (int) srcLength);
					Log.d(className, subString, exception);
				}
				start = stop;
				stop = stop + (int) CHUNK_SIZE;
			}
		}
		if (!remoteOnly) {
			reportThrowable(m, exception);
		}
	}

	/**
	 * newLevel is stored as given, with no range check, and later compared against thresholds 1,
	 * 2, 3 and 9.
	 */
	public static void configure(int enabled, int newLevel) {
		loggingEnabled.set(enabled != 0);
		logLevel.set(newLevel);
	}

	public static void logWarnThrowableTagged(String s, String m, Throwable exception, boolean remoteOnly) {
		if (loggingEnabled.get() || logLevel.get() >= 2) {
			s = logTag + StringDecoder.decode(new byte[]{}, new byte[]{}) + s;
			writeWarnThrowableChunks(s, m, exception, remoteOnly);
		}
	}

	/**
	 * Log.w twin of writeErrorChunks, with the throwable again on the last piece only.
	 */
	private static void writeWarnThrowableChunks(String className, String m, Throwable
			exception, boolean remoteOnly) {
		if (isLoggable(m)) {
			return;
		}
		final long CHUNK_SIZE = 4000;
		long srcLength = m.length();
		if (srcLength <= CHUNK_SIZE) {
			Log.w(className, m, exception);
		} else {
			int start = 0, stop = (int) CHUNK_SIZE;
			while (srcLength > start) {
				if (stop < srcLength) {
					String subString = m.substring(start, stop);
					Log.w(className, subString);
				} else {
					String subString = m.substring(start, (int) srcLength);
					Log.w(className, subString, exception);
				}
				start = stop;
				stop = stop + (int) CHUNK_SIZE;
			}
		}
		if (!remoteOnly) {
			reportThrowable(m, exception);
		}
	}

	// Returns true when the message is to be skipped.
	public static boolean isLoggable(String m) {
		// m must not be null, as contains is called on it. Returns true only when m holds none of
		// the three strings from StringDecoder and remoteReportingEnabled is false.
		return !m.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
				&& !m.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
				&& !m.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
				&& !remoteReportingEnabled.get();
	}

	public static void setTag(String m) {
		logTag = m;
	}

	private static void reportThrowable(final String m, Throwable e) {
		if (logLevel.get() < 9) {
			return;
		}
		// When e is null the remote text is just m; otherwise a joiner and e's localized message
		// follow. If m is over 1024 characters, only m's first 1024 characters are sent and the
		// throwable text is dropped.
		final String mainMessage = e != null ? m + StringDecoder.decode(new byte[]{}, new byte[]{})
				+ e.getLocalizedMessage() : m;

		EventReporter.send(null, JsonBuilder.build(
				null,
				StringDecoder.decode(new byte[]{}, new byte[]{}),
				new HashMap<String, Object>() {{
					put(StringDecoder.decode(new byte[]{}, new byte[]{}),
							m.length() > 1024 ? m.substring(0, 1024) : mainMessage);
				}}));
	}
}
