package ads.sdk.wrappers;

import com.offertoro.sdk.OfferWall;

import app.logging.Logger;
import sdk.core.StringCodec;

/**
 * Bridge for OfferToro SDK initialization status.
 */
public class OfferToroBridge {

    private static final String TAG = StringCodec.decode(((new byte[] {})), ((new byte[] {})));

    /**
     * Returns true if OfferToro is initialized.
     * Returns false if SDK is unavailable on this build.
     */
    public static boolean isInitialized() {
        if (!isSdkAvailable()) {
            return false;
        }
        return OfferWall.getInstance().isInitialized();
    }
    
    /**
     * Checks whether the OfferToro SDK classes are present.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName(StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logInfo(TAG, StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return false;
        }
    }

}
