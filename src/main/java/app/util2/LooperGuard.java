/*
 * Keeps the main thread dispatching messages after uncaught exceptions. It does this by posting
 * one task to the main looper that calls Looper.loop() inside an endless loop. When a Throwable
 * escapes loop(), it is printed, logged with its stack text, sent as an analytics event and
 * recorded in Crashlytics, and then the loop is entered again. The handler field turns later calls
 * to ensureLooperRunning into no-ops.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import app.api.Analytics;

import app.log.AppUtils;

import app.strings.Strings;

public class LooperGuard {
    public static synchronized LooperGuard getInstance() {
        if(instance == null) {
            instance = new LooperGuard();
        }

        return instance;
    }

    public synchronized void ensureLooperRunning() {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
            // Restarts the main looper after every uncaught exception and reports it
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs inside a main-thread message, so the nested loop() takes over
                    // dispatching. Each caught failure leads straight back into a fresh loop()
                    // instead of ending the task.
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            AppUtils.getThrowableStackList(ex);

                            String message = Strings.lookup("", "")
                                    + ex.getMessage() + "\n" + AppUtils.getThrowableStackText(ex);

                            AppUtils.logDebug(message);

                            Analytics.logEvent(Strings.lookup("", ""),
                                    Strings.lookup("", ""), null, new HashMap<String, String>() {
                                {
                                    put(Strings.lookup("", ""), message);
                                }
                            });

                            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                }
            });
        }
    }

    private Handler handler;
    private static LooperGuard instance;

}
