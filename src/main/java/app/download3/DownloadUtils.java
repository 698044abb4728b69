/*
 * Maps each URL to a fixed file under the app's files directory, named by the hex form of a digest
 * of the URL. The same URL therefore always lands on the same path, and a file already there
 * counts as downloaded.
 */
package app.download3;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.log.AppUtils;
import app.strings.Strings;

public class DownloadUtils {

    public static String cacheDirName = Strings.decode("","");

    private static Application appContext = null;

    /**
     * b & 255 turns the signed byte into 0 to 255, so -1 becomes 255 and "ff". Values below 16
     * give one digit and get the decoded prefix first.
     */
    private static String toHex(byte[] bArr) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bArr) {
            int hex = b & 255;
            String hexString = Integer.toHexString(hex);
            if (hexString.length() == 1) {
                sb.append(Strings.decode("",""));
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Returns null for an empty URL or when no application is available; mkdir creates only the
     * last directory level.
     */
    public static String getCachePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Application applicationContext = AppUtils.getApplication();
        if(applicationContext == null )return null;
        String pathName = applicationContext.getFilesDir() + Strings.decode("","") + cacheDirName;
        File dir = new File(pathName);
        if (!dir.exists() || !dir.isDirectory()){
            dir.mkdir();
        }
        return pathName +  Strings.decode("","") + hash(url);
    }
    /**
     * If the algorithm is unavailable, the stack trace is printed and an empty string is returned.
     */
    public static String hash(String text){
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(Strings.decode("",""));
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            byte[] hashBytes = digest.digest();
            result = toHex(hashBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // 处理异常
        }
        return result;
    }
    public static long currentTime(){
        return System.currentTimeMillis();
    }

}
