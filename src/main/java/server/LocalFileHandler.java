/*
 * Resolves a request URL path against the page cache root and returns that file as a mock HTTP
 * response, or a 500. Directories get a decoded suffix, and the canonical target must stay inside
 * the root before respondWithFile is called.
 */
package server;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import app.cache.page.PageCache;
import files.FileUtils;
import app.webbridge2.StringCodec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LocalFileHandler extends FileHandler {

    public MockResponse serveFile(RecordedRequest request) {
        String relativePath = Uri.parse(request.getRequestUrl().toString()).getPath().substring(1);
        String absolutePath = PageCache.getInstance().getRootPath() + relativePath;
        if (FileUtils.isDirectory(absolutePath)) {
            absolutePath += StringCodec.decode(new byte[]{}, new byte[]{});
        }
        try {
            File file = new File(absolutePath);
            // This runs after the directory suffix is added, so dot-dot segments or symbolic links
            // leading outside the root give a 500.
            if (!isInsideRoot(file, PageCache.getInstance().getRootPath())) {
                return new MockResponse().setResponseCode(500);
            }
            if (file.isFile() && file.exists()) {
                return respondWithFile(file);
            }
            return new MockResponse().setResponseCode(500);
        } catch (NumberFormatException | IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static boolean isInsideRoot(File file, String rootPath) throws IOException {
        String root = new File(rootPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator keeps sibling folders out. With root /data/site, the target /data/site2/a
        // fails the prefix /data/site/ even though it starts with /data/site.
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.equals(root) || target.startsWith(prefix);
    }
}
