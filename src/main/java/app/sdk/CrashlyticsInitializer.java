package app.sdk;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.atomic.AtomicBoolean;

import installations.model.Registration;

class CrashlyticsInitializer {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initOnce(Context context, Registration registration) {
        if (registration == null || !registration.isValid()) {
            return;
        }

        if (initialized.getAndSet(true)) {
            return;
        }

        try {
            FirebaseApp.ʽʾ();
        } catch (IllegalStateException e) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .ʻʼ(registration.getFid())
                    .ʼ(registration.getRefreshToken())
                    .ʽ(registration.getAccessToken())
                    .ʻʽ("")
                    .ʼʽ(registration.getProjectId())
                    .ʾ(registration.getApiKey())
                    .ʻʼʽ(registration.getAppName())
                    .ʻ();

            FirebaseApp.ʻʼʿ(context, options);
            initCrashlytics();
        }
    }

    public static void initWithFallback(Context context) {
        try {
            FirebaseApp.ʽʾ();
        } catch (IllegalStateException e) {
            FirebaseApp.ʼʿ(context);
        }
    }

    private static void initCrashlytics() {
        FirebaseCrashlytics.ʻ();
    }
}
