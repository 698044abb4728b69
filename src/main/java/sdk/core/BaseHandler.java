/*
 * Abstract base for event handlers. Subclasses decide which event strings they accept through
 * canHandle and prepare themselves with a Context. The shared helpers forward string pairs to the
 * MessageCallback and send status and error codes to two optional receivers: the
 * OfferwallStateListener held in config and the OfferwallResultListener held weakly in contextRef.
 * Each receiver is checked for null before it is used, so either one can be absent.
 */
package sdk.core;

import android.content.Context;

import java.lang.ref.WeakReference;

import offerwall.OfferwallConfig;
import offerwall.OfferwallResultListener;
import offerwall.OfferwallStateListener;

public abstract class BaseHandler {
    protected OfferwallConfig listener;
    protected MessageCallback callback;
    protected OfferwallStateListener config;
    protected WeakReference<OfferwallResultListener> contextRef;

    /**
     * contextRef starts as a weak reference to null, so notifyState and dispatchError skip the
     * result listener until another reference is stored in the field.
     */
    public BaseHandler(OfferwallConfig listener,MessageCallback callback) {
        this.listener = listener;
        this.callback = callback;
        this.contextRef = new WeakReference<>(null);
    }

    public abstract boolean canHandle(String event);
    public abstract void initialize(Context context);

    protected void deliverMessage(String primary, String secondary) {
        // With no callback set, the message is dropped without error.
        if (callback == null) return;
        callback.onMessage(primary, secondary);
    }

    /**
     * The same status number goes to two places: config.onPoints and the weakly held listener's
     * onStatus.
     */
    protected void notifyState(int status) {
        if(config != null) config.onPoints(status);
        if (contextRef.get() != null) contextRef.get().onStatus(status);
    }
    /**
     * Reports the error code and text to config.onReward and to the weakly held listener's
     * onError, skipping whichever one is absent.
     */
    protected void dispatchError(int error, String errorMsg) {
        if (config != null) {
            config.onReward(error,errorMsg);
        }
        if (contextRef.get() != null) {
            contextRef.get().onError(error,errorMsg);
        }
    }

    /**
     * Converts an incoming code to another status number. For example, 0, 1 and 2 all give 3; 7,
     * 14 and 15 all give 6; any code not listed, such as 9, gives 0.
     */
    public static int mapStatusCode(int error) {
        switch (error) {
            case 4:  return 1;
            case 3:  return 2;
            case 0:
            case 1:
            case 2:  return 3;
            case 5:  return 4;
            case 6:  return 5;
            case 7:  return 6;
            case 15:
            case 14: return 6;
            case 8:  return 7;
            case 16: return 12;
            case 13: return 11;
            default: return 0;
        }
    }

    /**
     * Replaces the state listener used by notifyState and dispatchError. Passing null stops those
     * calls from reaching it.
     */
    public void setConfig2(OfferwallStateListener listener1) {
        this.config = listener1;
    }


}
