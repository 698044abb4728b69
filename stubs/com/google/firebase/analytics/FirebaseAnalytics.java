/*
 * Stand-in for Firebase Analytics (its measurement modules are not served): only what the push plugin
 * calls. The app instance id is made once per install and kept in the app's preferences, as the real
 * one is; no analytics service is reached.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseAnalytics {
    private static final String PREFS = "firebase_analytics_stand_in";
    private static final String ID_KEY = "app_instance_id";
    private static FirebaseAnalytics instance;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(ID_KEY, id).apply();
        }
        return Tasks.forResult(id);
    }
}
