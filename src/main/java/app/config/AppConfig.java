/*
 * Exposes one shared AppConfig per process whose methods each forward straight to a single
 * AppInitializer it owns, so listeners added here and the calls made here all reach that same
 * object.
 */
package app.config;

import bootstate.ChangeListener;
import app.startup2.AppInitializer;

public class AppConfig {

    private AppInitializer store = new AppInitializer();
    private static AppConfig instance;

    public static AppConfig getInstance(){
        if (instance != null){
            return instance;
        }
        else {
            // The null check is repeated inside the lock so that two threads that both saw null on
            // entry create only one instance; later calls take the unlocked fast path.
            synchronized (AppConfig.class){
                if (AppConfig.instance == null){
                    AppConfig.instance = new AppConfig();
                }
            }
            return instance;
        }
    }

    public int getVersion(){
        return store.getCurrentState();
    }

    public void clearStore(){
        store.start();
    }

    public void addListener(ChangeListener listener){
        store.addListener(listener);
    }

    public void removeListener(ChangeListener listener){
        store.removeListener(listener);
    }

    public void setDebug(boolean isDebug){
        store.onConsentChanged(isDebug);
    }
    public void flushStore(){
        store.onPauseAds();
    }
    public void setEnabled(boolean isEnabled){
        store.onAgeGateChanged(isEnabled);
    }
}
