package ads.sdk.wrappers;

import com.adgem.android.OfferWallCallback;

import app.logging.Logger;
import sdk.core.StringCodec;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bridge for the AdGem OfferWall SDK.
 * isReady() combines SDK availability with the loaded and ready flags.
 */
public class AdGemOfferWall implements OfferWallCallback {
    
    private static final String TAG = StringCodec.decode(((new byte[] {})), ((new byte[] {})));
    
    // Track initialization state
    private static AtomicBoolean sdkLoaded = new AtomicBoolean(false);
    
    // Set through setOfferWallReady()
    private static AtomicBoolean offerWallReady = new AtomicBoolean(false);
    
    /**
     * Sets the offer wall ready state.
     */
    public static void setOfferWallReady(boolean ready) {
        offerWallReady.set(ready);
    }
    
    /**
     * Checks if AdGem OfferWall is ready to be shown.
     * Returns true when SDK is available and sdkLoaded is true and offer wall data is ready.
     */
    public static boolean isReady() {
        if (!isSdkAvailable()) {
            return false;
        }
        return sdkLoaded.get() && offerWallReady.get();
    }
    
    /**
     * Checks whether the AdGem SDK classes are present.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName(StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logWarn(TAG, StringCodec.decode(((new byte[] {})), ((new byte[] {}))));
            return false;
        }
    }
}
