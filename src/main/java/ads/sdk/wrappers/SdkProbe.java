/*
 * Checks whether an SDK class can be loaded, logging a warning and returning false when the class
 * lookup throws ClassNotFoundException.
 */
package ads.sdk.wrappers;

import app.logging.Logger;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkProbe {

    private static final String probeClassName = StringCodec.decode(new byte[]{}, new byte[]{});
    private static AtomicBoolean ready = new AtomicBoolean(false);
    private static Set<ResultListener> listeners = new HashSet<>();

    /**
     * The lookup runs again on every call, and its result is not cached.
     */
    public static boolean isSdkPresent() {
        try {
            Class.forName(StringCodec.decode(new byte[]{},
                    new byte[]{}));
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logWarn(probeClassName,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return false;
        }
    }

}
