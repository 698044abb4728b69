/*
 * Relays BaseTask's event, action and JSON message hooks to a single settable Callback, and drops
 * them while none is set. Each incoming JSON object is split into a command string and an optional
 * nested data object before it is forwarded.
 */
package app.endcard;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.strings.Strings;
import app.web.BaseTask;

public class WebBridgeView extends BaseTask {

    public interface Callback {

        void onMessage(String cmd, JSONObject data) throws JSONException;

        void onEvent(int eventId, int param, int data);

        void onAction(int action, int param, int data);
    }

    /**
     * Null until setCallback is called; every hook checks it, so anything arriving earlier is
     * lost.
     */
    private Callback callback;

    @Override
    public void onAction(int action, int param, int data) {
        if (callback != null) {
            callback.onAction(action, param, data);
        }
    }

    @Override
    public void onMessageObject(JSONObject obj) {

        // A missing command or a non-object data field throws JSONException, which is printed and
        // the message dropped; data stays null when its field is absent.
        try {
            String cmd = obj.getString(Strings.get("", ""));
            JSONObject data = null;
            if (obj.has(Strings.get("", ""))) {
                data = obj.getJSONObject(Strings.get("", ""));
            }
            if (callback != null) {
                callback.onMessage(cmd, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(int group, int key, int value) {
        if (callback != null) {
            callback.onEvent(group, key, value);
        }
    }

    public WebBridgeView(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
