package app.advertising;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicReference;

import app.logging.Logger;
import app.codec.StringDecoder;

public class AdvertisingIdCache {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The singleton instance of this class.
     */
    private static AdvertisingIdCache instance;

    /**
     * A thread-safe reference to store the cached Advertising ID.
     * It ensures that the value is safely shared across multiple threads.
     */
    private AtomicReference<String> cachedId = new AtomicReference<>(null);

    public static synchronized AdvertisingIdCache getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdCache();
        }
        return instance;
    }

    private String queryAdvertisingId(Context context) {
        Cursor cursorAdInfo = null;
        try {
            // Query only with a context and when the provider package is installed
            if (context == null) {
                return null;
            }

            if (isPackageInstalled(context)) {
                String[] col_ADID = new String[]{
                        StringDecoder.decode(new byte[]{}, new byte[]{})};

                ContentResolver resolver = context.getContentResolver();
                if (resolver == null) return null;

                Uri uri = Uri.parse(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                if (uri == null) return null;

                cursorAdInfo = resolver.query(uri, col_ADID, null, null, null);

                if (cursorAdInfo != null && !cursorAdInfo.isClosed() && cursorAdInfo.moveToFirst()) {
                    int colIdx = cursorAdInfo.getColumnIndex(
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (colIdx >= 0) {
                        return cursorAdInfo.getString(colIdx); // Return ADID if present
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebug(TAG,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                            + e.getMessage());
        } finally {
            // Safely close the cursor
            if (cursorAdInfo != null && !cursorAdInfo.isClosed()) {
                cursorAdInfo.close();
            }
        }
        return null;
    }

    /**
     * Checks if the provider package is installed on the device.
     *
     * @param context the current application context
     * @return true if the package is installed; false otherwise
     */
    private boolean isPackageInstalled(Context context) {
        // Check if context is null to prevent NullPointerException
        if (context == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    PackageManager.GET_GIDS
            );
            // Return true if package info is not null; false otherwise
            return packageInfo != null;
        } catch (Exception e) {
            // Log a debug message for any exceptions
            Logger.logDebug(TAG, StringDecoder.decode(new byte[]
                            {},
                    new byte[]{}
            ));
        }
        // Return false if package is not found or an exception is thrown
        return false;
    }

    public String getId(Context context) {
        // Retrieve the cached ID if available
        if (cachedId.get() != null) {
            return cachedId.get();
        }

        String result = queryAdvertisingId(context);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        cachedId.set(result);

        return result;
    }
}
