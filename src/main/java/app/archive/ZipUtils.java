/*
 * Extracts every entry of a zip archive into a destination directory, creating that directory and
 * any subdirectories it needs. unzip walks the entries in archive order and checks each entry's
 * resolved path with ensureInsideDir before anything is created for it. For a file entry,
 * createEntryFile then makes the parent directories and returns the file that the entry's bytes
 * are copied into. Each entry is logged, and a failure while closing the archive is reported
 * rather than thrown.
 */
package app.archive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.codec.StringDecoder;

import app.logging.CallerInfo;
import app.logging.Logger;

import app.log2.EventReporter;
import app.io.IoUtils;

public class ZipUtils {
    public static void unzip(File archive, String destDir) throws Exception {
        ZipFile zip = null;
        try {
            // destDir gets the decoded suffix when it lacks it, because later paths are built by
            // plain string concatenation (destDir + entry name) rather than by File joining.
            if (!destDir.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})))
                destDir += StringDecoder.decode(new byte[]{}, new byte[]{});

            // This File is the base directory that ensureInsideDir compares every entry against.
            File file = new File(destDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            zip = new ZipFile(archive);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            int count;
            // One 1024-byte buffer and the count variable are reused for every file entry; only
            // count bytes are written per read, so a short final read writes no stale bytes.
            byte[] buffer = new byte[1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    String name = destDir + entry.getName();
                    Logger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
                    // The check runs before mkdirs, so an entry that resolves outside the base
                    // directory (for example through .. segments) ends the whole extraction with
                    // an IOException before its directory is made; earlier entries stay on disk.
                    ensureInsideDir(file, new File(name));
                    new File(name).mkdirs();
                } else {
                    Logger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + entry.getName());
                    // Checked before createEntryFile, which would otherwise create parent
                    // directories for the entry first.
                    ensureInsideDir(file, new File(destDir, entry.getName()));
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        output = new BufferedOutputStream(new FileOutputStream(createEntryFile(destDir, entry.getName())));
                        input = new BufferedInputStream(zip.getInputStream(entry));
                        while ((count = input.read(buffer, 0, 1024)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        IoUtils.closeQuietly(input);
                        IoUtils.closeQuietly(output);
                    }
                }
            }
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    // A close failure is reported instead of rethrown, so an exception already
                    // propagating from the loop is not replaced by one from close.
                    EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
                }
            }
        }
    }

    // Throws if the target does not resolve to a location within the base directory.
    private static void ensureInsideDir(File baseDir, File target) throws IOException {
        // Canonical paths resolve . and .. segments, so an entry such as ../x is compared by where
        // it actually lands.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops a sibling that merely shares the prefix: with base /out,
        // the path /out2/a neither equals /out nor starts with /out/, so it fails.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // The base path itself is accepted, e.g. a directory entry that resolves to the
        // destination directory.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + target.getPath());
        }
    }

    // Creates the parent directories of an entry and returns the entry's target file.
    private static File createEntryFile(String origDir, String name) {
        String destDir = origDir;
        // x is the last index of the decoded marker in the entry name; -1 means the name has none
        // and no directories are created.
        int x = name.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (x != -1) {
            String subDir = name.substring(0, x);
            // Everything before the last marker is joined to origDir by concatenation, relying on
            // the suffix that unzip adds to destDir.
            destDir = origDir + subDir;
            File subDirFile = new File(destDir);
            Logger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + subDirFile);
            if (!subDirFile.exists()) {
                subDirFile.mkdirs();
            }
        }

        // The file is built from the full entry name under origDir, the same path that unzip
        // already passed to ensureInsideDir.
        File file = new File(origDir, name);
        return file;
    }
}
