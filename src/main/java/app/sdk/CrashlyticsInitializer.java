/*
 * Creates the default Firebase app from a registration record when none exists yet, then fetches
 * the Crashlytics instance. A flag lets only one call get past the validity check. A second entry
 * point creates the app from the app's bundled resources instead.
 */
package app.sdk;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.atomic.AtomicBoolean;

import installations.model.Registration;

class CrashlyticsInitializer {
    /**
     * Set only once a call passes the validity check, even if Firebase already exists, so an
     * invalid first call still leaves room for a later valid one.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initOnce(Context context, Registration registration) {
        if (registration == null || !registration.isValid()) {
            return;
        }

        // getAndSet reads and sets in one atomic step, so among racing threads only one continues.
        if (initialized.getAndSet(true)) {
            return;
        }

        // getInstance throws IllegalStateException when no default app exists; that exception is
        // the cue to build one.
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            // Each registration field is copied into the option slot listed beside it.
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApplicationId(registration.getFid())
                    .setGcmSenderId(registration.getRefreshToken())
                    .setDatabaseUrl(registration.getAccessToken())
                    .setGaTrackingId("")
                    .setProjectId(registration.getProjectId())
                    .setApiKey(registration.getApiKey())
                    .setStorageBucket(registration.getAppName())
                    .build();

            FirebaseApp.initializeApp(context, options);
            initCrashlytics();
        }
    }

    /**
     * Has no once-flag and takes options from the app's resources through initializeApp(context).
     */
    public static void initWithFallback(Context context) {
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            FirebaseApp.initializeApp(context);
        }
    }

    private static void initCrashlytics() {
        // Fetching the instance is the whole step; the result is discarded.
        FirebaseCrashlytics.getInstance();
    }
}
