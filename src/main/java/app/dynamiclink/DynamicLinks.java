/*
 * Resolves the DynamicLinks service for a FirebaseApp by asking that app's component registry for
 * the DynamicLinks class, with a shortcut for the default app; implementations turn an incoming
 * Intent into an asynchronous Task yielding a PendingLink.
 */
package app.dynamiclink;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public abstract class DynamicLinks {

    @NonNull
    public static synchronized DynamicLinks getInstance(@NonNull FirebaseApp app) {
        return app.get(DynamicLinks.class);
    }

    @NonNull
    public static synchronized DynamicLinks getDefaultInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    @NonNull
    public abstract Task<PendingLink> getDynamicLink(@Nullable Intent intent);
}
