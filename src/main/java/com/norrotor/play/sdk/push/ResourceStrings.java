package com.norrotor.play.sdk.push;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache5.SettingsStore;
import app.core.BaseHandler;
import app.logging.Logger;

/**
 * Push messages as the app reads and keeps them: from a message's data (a push intent's extras or
 * an FCM data message), from JSON, the last one kept, and the host's push listener told.
 */
class ResourceStrings {
    static final String LAST_MESSAGE_KEY = "push_last_message";
    private static final String TAG = "push";
    private static BaseHandler tracker;

    static PushMessage fromBundle(int type, Bundle extras) {
        PushMessage msg = new PushMessage();
        msg.type = type;
        if (extras == null) {
            return msg;
        }
        msg.title = extras.getString("title");
        msg.channel = extras.getString("channel");
        msg.id = extras.getString("id");
        msg.data = extras.getString("data");
        msg.summary = extras.getString("summary");
        msg.action = extras.getString("action");
        msg.content = extras.getString("content");
        msg.sound = extras.getString("sound");
        msg.body = extras.getString("body");
        msg.link = extras.getString("link");
        return msg;
    }

    static PushMessage parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PushMessage msg = new PushMessage();
            msg.type = object.optInt("type");
            msg.title = object.optString("title", null);
            msg.channel = object.optString("channel", null);
            msg.id = object.optString("id", null);
            msg.data = object.optString("data", null);
            msg.summary = object.optString("summary", null);
            msg.action = object.optString("action", null);
            msg.content = object.optString("content", null);
            msg.launched = object.optBoolean("launched");
            msg.sound = object.optString("sound", null);
            msg.body = object.optString("body", null);
            msg.link = object.optString("link", null);
            return msg;
        } catch (JSONException e) {
            Logger.logWarn(TAG, "push message " + e);
            return null;
        }
    }

    /** Keeps the message as the last one and tells the host's push listener */
    static void save(PushMessage msg) {
        String json = PushHandler.toJson(msg);
        SettingsStore.getInstance().store(LAST_MESSAGE_KEY, json);
        BaseHandler listener = tracker;
        if (listener != null) {
            listener.onPush(json);
        }
    }

    static void track(BaseHandler handler) {
        tracker = handler;
    }
}
