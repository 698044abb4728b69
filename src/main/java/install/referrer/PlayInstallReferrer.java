/*
 * Reads install referrer details from the Google Play Install Referrer library and reports them as
 * a ReferrerRecord. fetchReferrer first checks availability (the named class loads and the named
 * permission is granted, cached by the base class), then opens an asynchronous connection. The
 * setup callback fills the record's status, version code, referrer URL, timestamps and result,
 * closes the connection and passes the record to the listener. The listener gets success false
 * with no record only when the source is unavailable; once a connection is attempted it always
 * gets true, and the record itself carries any error.
 */
package install.referrer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.cache3.AppTracker;
import attribution.ReferrerRecord;
import app.strings.Strings;

public class PlayInstallReferrer extends ReferrerSource
{
    @Override
    public void fetchReferrer(final ReferrerListener listener) {
        // Unavailable sources answer synchronously and never create a client.
        if (!isAvailable()) {
            if (listener != null) {
                listener.onResult(false, null);
            }
            return;
        }

        final ReferrerRecord record = new ReferrerRecord();
        // entry holds the fields that only some library versions provide; they are set further
        // down.
        final ReferrerRecord.Entry entry = (ReferrerRecord.Entry) record.getEntry();

        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(AppTracker.getApplication()).build();
            // startConnection returns immediately; the record is reported later from one of the
            // two callbacks below.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public final void onInstallReferrerSetupFinished(int result) {
                    // Status keeps the raw response code as text; the version code is 0 when the
                    // named package is not installed.
                    record.setStatus(String.valueOf(result));
                    record.setVersionCode(String.valueOf(getVersionCode(Strings.get("", ""))));
                    record.setNote(Strings.get("", ""));

                    switch (result) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            try {
                                if (referrerClient.isReady()) {
                                    ReferrerDetails response = referrerClient.getInstallReferrer();

                                    String referrer = response.getInstallReferrer();
                                    if (referrer != null) {
                                        record.setReferrerUrl(referrer);
                                    }
                                    long clickTimestamp = response.getReferrerClickTimestampSeconds();
                                    record.setClickTimestamp(String.valueOf(clickTimestamp));

                                    long installBeginTimestamp = response.getInstallBeginTimestampSeconds();
                                    record.setInstallBeginTimestamp(String.valueOf(installBeginTimestamp));

                                    // A NoSuchMethodError means the library present at runtime
                                    // lacks this getter; the record keeps the fields already set
                                    // and continues.
                                    try {
                                        boolean instant = response.getGooglePlayInstantParam();
                                        entry.setGooglePlayInstant(String.valueOf(instant));
                                    } catch (NoSuchMethodError e) {
                                        e.printStackTrace();
                                    }

                                    // These three getters share one try, so if the first is
                                    // missing none of the three entry fields is set.
                                    try {
                                        long clickTimestampServer = response.getReferrerClickTimestampServerSeconds();
                                        entry.setClickTimestampServer(String.valueOf(clickTimestampServer));

                                        long installBeginTimestampServer = response.getInstallBeginTimestampServerSeconds();
                                        entry.setInstallBeginTimestampServer(String.valueOf(installBeginTimestampServer));

                                        String installVersion = response.getInstallVersion();
                                        entry.setInstallVersion(installVersion);

                                    } catch (NoSuchMethodError e) {
                                        e.printStackTrace();
                                    }

                                    record.setResult(Strings.get("", ""));

                                } else {
                                    record.setResult(Strings.get("", ""));
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                                record.setResult(Strings.get("", ""));
                                record.setException(e.getMessage());
                            }
                            break;

                        // Each remaining known code only sets a result; a code not listed here
                        // leaves the result unset.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            record.setResult(Strings.get("", ""));
                            break;

                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            record.setResult(Strings.get("", ""));
                            break;

                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                            record.setResult(Strings.get("", ""));
                            break;

                        case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            record.setResult(Strings.get("", ""));
                            break;
                    }

                    // The details were read synchronously above, so the connection can be closed
                    // before reporting.
                    referrerClient.endConnection();

                    if (listener != null) {
                        // Success is true even for error codes; callers must read the record's
                        // status and result.
                        listener.onResult(true, record);
                    }
                }

                @Override
                public final void onInstallReferrerServiceDisconnected() {
                    record.setStatus(Strings.get("", ""));

                    if (listener != null) {
                        listener.onResult(true, record);
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            record.setResult(Strings.get("", ""));
            record.setException(e.getMessage());

            if (listener != null) {
                listener.onResult(true, record);
            }
        }
    }

    @Override
    protected boolean checkAvailable() {
        // Any Throwable, for example ClassNotFoundException or a failed permission lookup, makes
        // the source unavailable.
        try {
            Class.forName(Strings.get("", ""));

            return hasPermission(Strings.get("", ""));

        } catch (Throwable e) {
            return false;
        }
    }
}
