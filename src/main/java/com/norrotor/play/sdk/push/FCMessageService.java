package com.norrotor.play.sdk.push;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.cache.page.CacheFacade;
import app.callback.Callback;

/**
 * The app's Firebase messaging service: each data message becomes a PushMessage for PushHandler,
 * which hands it to the plugin host's listener (or keeps it until there is one); a new token is kept.
 * Notification messages are shown by Firebase Messaging itself while the app is in the background.
 */
public class FCMessageService extends FirebaseMessagingService {
    private static volatile Callback callback;

    public static void setCallback(Callback listener) {
        callback = listener;
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        PushHandler.process(ResourceStrings.fromBundle(1, extras), callback);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        CacheFacade.setCachePath(token);
    }
}
