/*
 * Stand-in for the SDK's key loader behind ResourceLoader: it fetches what an SDK key stands for from the SDK's
 * server, which can't be had here, so every request ends in the listener's onError.
 */
package app.ads.load;

public class AdLoader {
    private static final AdLoader instance = new AdLoader();
    private Callback listener;

    public static AdLoader getInstance() {
        return instance;
    }

    public synchronized void setListener(Callback listener) {
        this.listener = listener;
    }

    public void requestAd(String key) {
        report(key);
    }

    public void requestAdAsync(String key) {
        new Thread(() -> report(key)).start();
    }

    private void report(String key) {
        Callback current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onError("no SDK server for key " + key);
        }
    }

    public interface Callback {
        void onSuccess(String result);

        void onError(String reason);
    }
}
