/*
 * Caches response bodies as files in a subdirectory of the app cache directory, naming each file
 * by a hash of its URL or key. tryCacheDownload streams a body into a temporary file, renames it
 * into place and checks its size. It then writes a JSON metadata file holding selected headers and
 * a save timestamp. isCacheNewer later compares the time since saving with a max-age parsed from a
 * stored header. Most reads also reset the last-modified time of the files they open.
 */
package app.cache5;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import app.body.MultiValueMap;
import app.body.Response;

import app.crypto.HashUtil;
import app.io.IoUtils;
import app.codec.StringDecoder;
import constants.StringsGroupA;
import app.logging.Logger;
import app.cache3.AppTracker;

public final class CacheStore
{

	/**
	 * Header names whose first value writeMetadata copies, trimmed, into the metadata JSON; a
	 * header missing from the response is skipped.
	 */
	private static String[] copyKeys =
	{
	};

	/**
	 * Name of the subdirectory under the context cache directory that getCacheDirectory creates
	 * and returns.
	 */
	private static final String cacheDirName = StringDecoder.decode(new byte[]{}, new byte[]{});

	/**
	 * Suffix appended to the key hash by getCachedFile when it builds the file name.
	 */
	public static final String fileSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});

	public static boolean fileExists(String path)
	{
		return new File(path).exists();
	}

	// True only when both the cached file and its metadata exist and the metadata age is below its limit
	public static boolean isCacheNewer(Context context, String cacheKey) {
		boolean isFresh = false;
		try {
			// A null context falls back to the application from AppTracker; if that is also null
			// the entry counts as stale.
			if (context == null) {
				if (AppTracker.getApplication() == null) {
					return false;
				}
				context = AppTracker.getApplication();
			}
			File cacheDirectory = getCacheDirectory(context);
			String keyHash = HashUtil.hashUtf8(cacheKey);
			File dataFile = new File(cacheDirectory, keyHash);
			// The data file uses the bare hash, the name downloadAndStore writes; the metadata
			// file adds a decoded suffix.
			File metaFile = new File(cacheDirectory, keyHash.concat(StringDecoder.decode(new byte[]{}, new byte[]{})));

			if (metaFile.exists() && dataFile.exists()) {
				touchFile(metaFile);
				touchFile(dataFile);
				JSONObject jsonResponse = readJsonFile(metaFile);
				// Fresh means elapsed is strictly below max-age: saved 10000 ms ago with max-age
				// 60 s gives 10000 < 60000, true. A missing max-age gives a limit of 0, so a
				// normally aged entry is stale; a missing timestamp gives elapsed 0, so any
				// positive max-age counts as fresh.
				if (getElapsedMillis(jsonResponse) < parseMaxAgeMillis(jsonResponse)) {
					isFresh = true;
				}
			}
			return isFresh;
		} catch (Exception ex) {
			Logger.logThrowableQuiet(StringDecoder.decode(new byte[]{}, new byte[]{}), ex);
			return false;
		}
	}

	/**
	 * Copies the decoded body into tempFile, renames it to finalFile and judges success only by
	 * the final file size.
	 */
	private static boolean downloadToFile(File tempFile, File finalFile, Response responseWrapper, int contentLength, ProgressListener progressCallback) {
		BufferedInputStream inputStream = null, bodyStream = null;
		boolean success = false;

		try {
			bodyStream = responseWrapper.getBody().stream();
			// Only the decoded stream is copied; the raw body stream is held so the finally block
			// can close it.
			inputStream = responseWrapper.getBody().decodedStream();
			copyStream(inputStream, tempFile, contentLength, progressCallback);
			tempFile.renameTo(finalFile);

			// A length of 0 or less is unknown and accepts any non-empty file; otherwise the size
			// must match exactly, e.g. 2048 expected and 2000 written gives false.
			if (contentLength <= 0) {
				success = finalFile.length() > 0;
			} else {
				success = finalFile.length() == contentLength;
			}

			Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + contentLength
					+ StringDecoder.decode(new byte[]{}, new byte[]{}) + finalFile.length());
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} finally {
			IoUtils.close(bodyStream);
			IoUtils.close(inputStream);

		}
		return success;
	}

	/**
	 * Returns the file if it exists as a regular file, refreshing its last-modified time; returns
	 * null when it is absent or is a directory.
	 */
	public static File getCachedFile(Context context, String cacheKey) {
		File cacheDirectory = getCacheDirectory(context);
		String fileName = HashUtil.hashUtf8(cacheKey).concat(fileSuffix);

		File cacheFile = new File(cacheDirectory, fileName);
		if (cacheFile.exists() && cacheFile.isFile()) {
			Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheFile.getAbsolutePath());
			touchFile(cacheFile);
			return cacheFile;
		}
		return null;
	}

	public static File getCachedFileWithSuffix(Context context, String cacheKey, String postFix) {
		File cacheDirectory = getCacheDirectory(context);
		String fileName = HashUtil.hashUtf8(cacheKey);
		// A null or empty postFix leaves the bare hash as the file name.
		if (!TextUtils.isEmpty(postFix)) {
			fileName = fileName.concat(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}

		File cacheFile = new File(cacheDirectory, fileName);
		if (cacheFile.exists() && cacheFile.isFile()) {
			Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheFile.getAbsolutePath());
			touchFile(cacheFile);
			return cacheFile;
		}
		return null;
	}

	/**
	 * A null context is rejected with an exception naming the URL; metadata is written only after
	 * the body is stored with an accepted size.
	 */
	public static boolean tryCacheDownload(Context context, String url, Response body, ProgressListener progressCallback) throws Exception {
		if (context == null) {
			throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}) + url
					+ StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		boolean stored = downloadAndStore(context, url, body, progressCallback);
		if (stored) {
			writeMetadata(context, url, body);
		}
		return stored;
	}

	/**
	 * Uses the same extraction as readJsonFile, then returns the key's value, or an empty string
	 * when the key is absent, the file can't be opened or it is empty.
	 */
	public static String readStringValue(File cacheFile, String key) throws Exception {
		touchFile(cacheFile);
		FileInputStream fileInputStream = IoUtils.openInputStream(cacheFile);

		if (fileInputStream == null) {
			return "";
		}

		String fileContent = IoUtils.readString(fileInputStream);
		if (TextUtils.isEmpty(fileContent)) {
			return "";
		}

		int startIndex = fileContent.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
		int endIndex = fileContent.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
		// Keeps the text from the first occurrence of one decoded marker through the last
		// occurrence of another, inclusive; a missing first marker makes indexOf return -1 and
		// substring throw.
		String jsonContent = fileContent.substring(startIndex, endIndex + 1);

		JSONObject params = new JSONObject(jsonContent);
		return params.optString(key);
	}

	public static void writeMetadata(Context context, String cacheKey, Response responseWrapper) throws Exception {
		MultiValueMap mimeHeaders = responseWrapper.getHeaders();
		// No headers means no metadata is written at all.
		if (mimeHeaders == null || mimeHeaders.isEmpty()) return;

		File cacheDir = getCacheDirectory(context);
		String fileName = HashUtil.hashUtf8(cacheKey).concat(StringDecoder.decode(new byte[]{}, new byte[]{}));
		File metaFile = new File(cacheDir, fileName);
		// A non-empty existing metadata file is deleted so the new JSON replaces it.
		if (metaFile.length() > 0) {
			metaFile.delete();
			metaFile = new File(cacheDir, fileName);
		}

		JSONObject metaJson = new JSONObject();
		// Copy whitelisted headers
		for (String header : copyKeys) {
			if (mimeHeaders.containsKey(header)) {
				// Only the first value of a repeated header is kept.
				metaJson.put(header, ((String) mimeHeaders.get(header).get(0)).trim());
			}
		}
		// Add timestamp
		metaJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(System.currentTimeMillis()));

		// Write metadata JSON file
		IoUtils.writeBytes(metaJson.toString().getBytes(StringsGroupA.charset), metaFile);
	}

	/**
	 * Rewrites only the save timestamp of existing metadata, restarting its age for isCacheNewer
	 * while keeping the copied headers; it returns without writing when no JSON is read.
	 */
	public static void touchMetadata(Context context, String cacheKey) throws Exception {
		File cacheDirectory = getCacheDirectory(context);
		File file = new File(cacheDirectory, HashUtil.hashUtf8(cacheKey).concat(StringDecoder.decode(new byte[]{}, new byte[]{})));

		if (file.exists() && file.length() >= 0) {
			JSONObject metadata = readJsonFile(file);
			if (metadata == null) {
				return;
			}
			metadata.put(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(System.currentTimeMillis()));
			IoUtils.writeBytes(metadata.toString().getBytes(StringsGroupA.charset), file);
		}
	}


	/**
	 * Returns null when the stream can't be opened or the content is empty, and throws when the
	 * markers are missing or the JSON is malformed.
	 */
	public static JSONObject readJsonFile(File cacheFile) throws Exception {
		touchFile(cacheFile);
		FileInputStream fileInputStream = IoUtils.openInputStream(cacheFile);

		if (fileInputStream == null) {
			return null;
		}

		String fileContent = IoUtils.readString(fileInputStream);
		if (TextUtils.isEmpty(fileContent)) {
			return null;
		}

		int startIndex = fileContent.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
		int endIndex = fileContent.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
		String jsonContent = fileContent.substring(startIndex, endIndex + 1);

		return new JSONObject(jsonContent);
	}


	/**
	 * Splits the stored header value and reads the second token of a marked part as seconds, e.g.
	 * 300 becomes 300000 ms. No marked part gives 0, the last marked part wins, and a non-numeric
	 * or missing value throws, which isCacheNewer reports as stale.
	 */
	private static long parseMaxAgeMillis(JSONObject fileTimestamp) {
		if (fileTimestamp == null) {
			return 0L;
		}

		long maxAge = 0L;
		String cacheControl = fileTimestamp.optString(StringDecoder.decode(
				new byte[]{}, new byte[]{}));
		if (!TextUtils.isEmpty(cacheControl)
				&& cacheControl.contains(StringDecoder.decode(new byte[]{},
						new byte[]{}))) {
			for (String part : cacheControl.split(StringDecoder.decode(new byte[]{},
					new byte[]{}))) {
				if (part.contains(StringDecoder.decode(new byte[]{},
						new byte[]{}))) {
					String maxAgeStr = part.split(StringDecoder.decode(new byte[]{},
							new byte[]{}))[1];
					maxAge = Long.parseLong(maxAgeStr) * 1000L;
				}
			}
		}
		return maxAge;
	}


	/**
	 * Returns now minus the saved timestamp, e.g. saved at 1000 and now 6000 gives 5000; a null
	 * object or missing timestamp gives 0.
	 */
	private static long getElapsedMillis(JSONObject fileTimestamp) {
		if (fileTimestamp == null) {
			return 0L;
		}

		String timestampStr = fileTimestamp.optString(StringDecoder.decode(
				new byte[]{}, new byte[]{}));
		if (TextUtils.isEmpty(timestampStr)) {
			return 0L;
		}

		long savedMillis = Long.parseLong(timestampStr);
		return System.currentTimeMillis() - savedMillis;
	}


	/**
	 * Stamps an existing file with the current time, so each read records when the file was last
	 * accessed.
	 */
	private static void touchFile(File file) {
		if (file != null && file.exists()) {
			file.setLastModified(System.currentTimeMillis());
		}
	}


	/**
	 * Stores the body under the URL hash after removing any earlier file, and returns whether the
	 * stored size was accepted; exceptions are printed and give false.
	 */
	private static boolean downloadAndStore(Context context, String url, Response responseWrapper,
			ProgressListener progressCallback) {
		boolean success = false;
		File cacheDirectory = getCacheDirectory(context);
		String urlHash = HashUtil.hashUtf8(url);
		File finalFile = new File(cacheDirectory, urlHash);

		if (finalFile.exists()) {
			finalFile.delete();
			finalFile = new File(cacheDirectory, urlHash);
		}
		// The temp name depends only on the hash, so a leftover temp file from an earlier attempt
		// with the same hash is found here.
		String tempFileName = String.format(
				StringDecoder.decode(new byte[]{}, new byte[]{}), urlHash);
		File tempFile = new File(cacheDirectory, tempFileName);
		// The expected length comes from the headers and is narrowed to int; 0 or less means
		// unknown.
		int contentLength = (int) responseWrapper.getHeaders().getLongValue();

		try {
			// With an unknown length a leftover temp file can't be checked, so it is discarded and
			// the body downloaded again.
			if (contentLength <= 0) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
				success = downloadToFile(tempFile, finalFile, responseWrapper, contentLength,
						progressCallback);
			} else if (tempFile.length() == contentLength) {
				// A complete temp file from an earlier download is reused
				tempFile.renameTo(finalFile);
				// Reuse counts as success only if the renamed file has the expected size; the body
				// is not read in this branch.
				if (finalFile.length() == contentLength) {
					success = true;
				}
			} else {
				// A temp file of the wrong size is treated as partial and removed before
				// downloading again.
				if (tempFile.exists()) {
					tempFile.delete();
				}
				success = downloadToFile(tempFile, finalFile, responseWrapper, contentLength,
						progressCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}


	/**
	 * Writes all of input in reads of up to 4096 bytes, calling the listener after each write;
	 * errors are printed and rethrown, and the output is closed in finally.
	 */
	private static void copyStream(InputStream input, File outputFile, int totalBytes,
			ProgressListener progressCallback) throws IOException {
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so a retry starts from empty.
			out = new FileOutputStream(outputFile);
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
				if (progressCallback != null) {
					progressCallback.onProgress(totalBytes, bytesRead);
				}
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			IoUtils.close(out);
		}
	}


	/**
	 * Builds the subdirectory path under context.getCacheDir() and creates missing directories; a
	 * null context throws here.
	 */
	private static File getCacheDirectory(Context context) {
		String path = context.getCacheDir().getAbsolutePath() + File.separator + cacheDirName;
		File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}


	/**
	 * totalBytes is the expected length as passed, possibly 0 or less when unknown, and bytesRead
	 * is the size of the chunk just written, not a running sum.
	 */
	public interface ProgressListener {
		void onProgress(int totalBytes, int bytesRead);
	}
}
