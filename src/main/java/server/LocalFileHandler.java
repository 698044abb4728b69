package server;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import app.cache.page.PageCache;
import files.FileUtils;
import app.webbridge2.StringCodec;

import u2bdu2cc.u2bcu2bd_2;

public class LocalFileHandler extends FileHandler {

    public u2bdu2cc.u2bc_2 serveFile(u2bcu2bd_2 request) {
        String relativePath = Uri.parse(request.ʻʼʽ().toString()).getPath().substring(1);
        String absolutePath = PageCache.getInstance().getRootPath() + relativePath;
        if (FileUtils.isDirectory(absolutePath)) {
            absolutePath += StringCodec.decode(new byte[]{}, new byte[]{});
        }
        try {
            File file = new File(absolutePath);
            if (!isInsideRoot(file, PageCache.getInstance().getRootPath())) {
                return new u2bdu2cc.u2bc_2().ʼʾʿ(500);
            }
            if (file.isFile() && file.exists()) {
                return respondWithFile(file);
            }
            return new u2bdu2cc.u2bc_2().ʼʾʿ(500);
        } catch (NumberFormatException | IOException e) {
            return new u2bdu2cc.u2bc_2().ʼʾʿ(500);
        }
    }

    private static boolean isInsideRoot(File file, String rootPath) throws IOException {
        String root = new File(rootPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return target.equals(root) || target.startsWith(prefix);
    }
}
