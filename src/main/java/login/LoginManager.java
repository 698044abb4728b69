package login;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.ApiClient;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.model.ProgressListener;

/**
 * The app's sign-in with its own server: opens the session, keeps the last session reply and tells
 * its listeners (state, result): state 0 signed out, 1 signing in, 2 signed in, -1 failed;
 * result 1 working, 2 done, 3 failed
 */
public class LoginManager {
    private static final String CACHE_KEY = "login_session";
    private static LoginManager instance;

    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
    private int state = 0;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ProgressListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        synchronized (this) {
            if (state == 1) {
                return;
            }
        }
        update(1, 1);
        ApiClient.getInstance().fetchSession(new ApiClient.Callback() {
            @Override
            public void onResult(int code, Object data, String message) {
                if (data instanceof JSONObject) {
                    PrefsStore.getInstance().putString(CACHE_KEY, data.toString());
                }
                update(2, 2);
            }

            @Override
            public void onFailure(String message) {
                AppUtils.logDebug("login failed " + message);
                update(-1, 3);
            }
        });
    }

    /** 2 signs in with the server; any other state is taken as it stands (0 signs out) */
    public void setStatus(int status) {
        if (status == 2) {
            start();
        } else {
            update(status, 2);
        }
    }

    public void setState(int state) {
        setStatus(state);
    }

    /** The last session reply the server gave, or null */
    public JSONObject getCachedInfo() {
        String json = PrefsStore.getInstance().getString(CACHE_KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private void update(int newState, int result) {
        synchronized (this) {
            state = newState;
        }
        AppUtils.logDebug("login state " + newState + " result " + result);
        for (ProgressListener listener : listeners) {
            listener.onProgress(newState, result);
        }
    }
}
