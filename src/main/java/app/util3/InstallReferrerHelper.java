/*
 * Reads the install referrer at most once per stored flag and turns it into a stored value plus
 * reported events. fetchReferrer returns early if SettingsStore already holds CHECKED_KEY or if a
 * class named by StringDecoder.decode cannot be loaded. Otherwise it builds an
 * InstallReferrerClient and starts an asynchronous connection with a listener. When setup finishes
 * with OK, the listener sends the referrer text and the elapsed milliseconds through
 * reportReferrer. It then splits the text into pieces and writes 1 or 0 to SettingsStore for each
 * piece that holds a separator. Failures are logged and passed to reportError, which sends the
 * message through EventReporter.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.cache5.SettingsStore;
import app.logging.CallerInfo;
import app.logging.JsonBuilder;
import app.logging.Logger;
import app.log2.EventReporter;

import java.util.HashMap;

public class InstallReferrerHelper {
    /**
     * Tag passed to Logger for messages from the client setup path.
     */
    private static final String LOG_TAG = app.codec.StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    /**
     * Key whose mere presence in SettingsStore makes fetchReferrer return at once; fetchReferrer
     * only checks it with contains.
     */
    private static final String CHECKED_KEY = app.codec.StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public static void fetchReferrer(Context context) {
        SettingsStore store = SettingsStore.getInstance();
        // Only presence is tested, so any stored value under this key, even 0, skips the whole
        // fetch.
        if (store.contains(CHECKED_KEY)) {
            return;
        }

        try {
            // Probes that a class can be loaded before the referrer client is built; if loading
            // throws, the error is reported with the caller's file and method name and nothing
            // else runs.
            Class.forName(app.codec.StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (Exception e) {
            EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return;
        }

        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        // A null client is only logged, not reported through EventReporter.
        if (referrerClient == null) {
            Logger.logInfo(LOG_TAG, app.codec.StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
            return;
        }

        // Captured before the connection starts, so the duration sent later covers both connection
        // setup and the referrer read.
        final long startTime = System.currentTimeMillis();
        try {
            InstallReferrerStateListener stateListener = new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int i) {
                    // Any other response code, or a client that is not ready, leaves the callback
                    // without storing or reporting anything.
                    if (i == InstallReferrerClient.InstallReferrerResponse.OK && referrerClient.isReady()) {
                        try {
                            ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                            String str = referrerDetails.getInstallReferrer();

                            // Reported before any parsing, so the raw referrer, even an empty one,
                            // is sent whether or not any piece matches later.
                            InstallReferrerHelper.reportReferrer(str, (System.currentTimeMillis() - startTime));
                            if (!TextUtils.isEmpty(str)) {
                                String[] arr = str.split(app.codec.StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}
                                ));
                                // split never returns null, but it drops trailing empty strings,
                                // so a referrer made only of separators yields a zero-length array
                                // and stops here.
                                if (arr == null || arr.length <= 0) {
                                    return;
                                }

                                for (String keyValue : arr) {
                                    // Pieces without the inner separator are skipped. Pieces with
                                    // it all write to the same key, so the last matching piece
                                    // decides the stored value.
                                    if (!TextUtils.isEmpty(keyValue) && keyValue.contains(app.codec.StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}
                                    ))) {
                                        final String[] kv = keyValue.split(app.codec.StringDecoder.decode(
                                                new byte[]{},
                                                new byte[]{}
                                        ));
                                        String value = "";
                                        // Only the second element is used. With no text after the
                                        // separator the value stays empty, and text after a
                                        // further separator is ignored.
                                        if (kv.length > 1) {
                                            value = kv[1];
                                        }
                                        // Stores 1 when the value equals the fixed string and 0
                                        // otherwise. For example, a matching piece followed by a
                                        // non-matching one leaves 0.
                                        SettingsStore.getInstance().store(
                                                app.codec.StringDecoder.decode(
                                                        new byte[]{},
                                                        new byte[]{}
                                                ),
                                                app.codec.StringDecoder.decode(
                                                        new byte[]{},
                                                        new byte[]{}
                                                ).equals(value) ? 1 : 0
                                        );
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The callback runs after fetchReferrer has returned, so read or parse
                            // failures are caught and reported here rather than by the outer
                            // catch.
                            Logger.logDebug(
                                    app.codec.StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}
                                    ),
                                    app.codec.StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}
                                    ) + e.getMessage()
                            );
                            InstallReferrerHelper.logError(e.getMessage());
                        }
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // On a lost service connection the client is closed and no reconnect is
                    // attempted.
                    referrerClient.endConnection();
                }
            };

            // Returns without waiting; the listener runs later, so nothing has been stored by the
            // time fetchReferrer returns.
            referrerClient.startConnection(stateListener);
        } catch (RuntimeException e) {
            // Covers runtime exceptions thrown while creating the listener or starting the
            // connection.
            Logger.logDebug(LOG_TAG, app.codec.StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ) + e.getMessage());
            InstallReferrerHelper.reportError(e.getMessage());
        }
    }

    /**
     * Builds a two-entry map of the referrer text and elapsed milliseconds, turns it into JSON
     * with JsonBuilder, wraps that string under a client code and sends it through EventReporter.
     */
    private static void reportReferrer(String str, long l) {
        // The double-brace initializer creates an anonymous HashMap subclass that captures str and
        // l; inside a static method it holds no outer instance.
        String jsonData = JsonBuilder.toJsonString(new HashMap<String, Object>() {
            {
                put(
                        app.codec.StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ),
                        str
                );
                put(
                        app.codec.StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ),
                        l
                );
            }
        });

        String clientCode = app.codec.StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        );
        EventReporter.sendPayload(JsonBuilder.ofSingleValue(clientCode, jsonData));
    }

    /**
     * Package-level entry used from the listener's catch block; it only forwards to reportError.
     */
    static void logError(String string) {
        reportError(string);
    }

    /**
     * Sends a one-entry payload under a client code. msg is null when the caught exception has no
     * message, and it goes into the map as is.
     */
    private static void reportError(String msg) {
        String clientCode = app.codec.StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        );
        EventReporter.sendPayload(JsonBuilder.buildPayload(clientCode, new HashMap<String, Object>() {
            {
                put(
                        app.codec.StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ),
                        msg
                );
            }
        }));
    }
}
