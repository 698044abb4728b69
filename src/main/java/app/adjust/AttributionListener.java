/*
 * Receives attribution results from the Adjust SDK and passes them on to reporting, storage and
 * upload. onAttributionChanged measures the time since the tracker configured the SDK, serializes
 * the attribution with toJson and reports the raw JSON. storeAttribution then builds a
 * Tracker.Session, merges it with any session already saved in SettingsStore, saves the result and
 * reports it along with the delay. Finally the JSON is handed to UploadScheduler under a decoded
 * name.
 */
package app.adjust;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.attribution.Callback;
import app.attribution.Strings;
import app.attribution.Tracker;
import app.cache5.SettingsStore;
import app.logging.Logger;

class AttributionListener implements OnAttributionChangedListener {

    // Constants
    static final  String logTag = Strings.decode(new byte[]{}, new byte[]{});

    // Fields
    private UploadScheduler eventTracker = new UploadScheduler();
    /**
     * Wall-clock milliseconds at construction; onAttributionChanged subtracts it to get the delay
     * before attribution arrived.
     */
    private long startTime;

    AttributionListener(long startTime) {
        this.startTime = startTime;
    }

    // Attribution source
    private String attributionSource(AdjustAttribution adjustAttribution) {
        // Picks a source label. One decoded value is used when both network and campaign are
        // empty, and another when network matches a decoded value ignoring case. A third is used
        // when only campaign matches, and a default otherwise. Network is tested first, so it wins
        // when both would match.
        if (TextUtils.isEmpty(adjustAttribution.network) &&
                TextUtils.isEmpty(adjustAttribution.campaign)) {
            return Strings.decode(new byte[]{}, new byte[]{});
        }

        if (!TextUtils.isEmpty(adjustAttribution.network) && adjustAttribution.network
                .equalsIgnoreCase(Strings.decode(new byte[]{}, new byte[]{}))) {
            return Strings.decode(
                    new byte[]{}, new byte[]{});
        } else if (!TextUtils.isEmpty(adjustAttribution.campaign) && adjustAttribution.campaign
                .equalsIgnoreCase(Strings.decode(new byte[]{}, new byte[]{}))) {
            return Strings.decode(
                    new byte[]{}, new byte[]{});
        }

        return Strings.decode(new byte[]{}, new byte[]{});
    }

    private void sendAttributionEvent(final String response) {
        try {
            // Empty responses are dropped before any report. Any exception from building or
            // reporting is logged rather than thrown, so the SDK callback is never interrupted by
            // it.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            final String channel = Strings.decode(new byte[]{}, new byte[]{});
            // The one-entry payload maps a decoded key to the raw attribution JSON.
            class JsonBuilder extends HashMap<String, Object> {
                {
                    put(Strings.decode(new byte[]{}, new byte[]{}), response);
                }
            }

            Callback.report(channel, new JsonBuilder());
        } catch (Exception e) {
            Log.e(logTag,
                Strings.decode(new byte[]{}, new byte[]{}) +
                    e.getMessage());
        }
    }

    // Trigger method
    @Override
    public void onAttributionChanged(AdjustAttribution adjustAttribution) {

        // Elapsed milliseconds between creating this listener and this callback; for example, a
        // startTime of 1000 and a current time of 4500 give 3500.
        long adjustCallTime = System.currentTimeMillis() - startTime;
        Log.d(logTag, Strings.decode(new byte[]{}, new byte[]{}) +
                adjustCallTime + Strings.decode(new byte[]{}, new byte[]{}) + adjustAttribution);
        String attributionStr = toJson(adjustAttribution);

        if (TextUtils.isEmpty(attributionStr)) {
            return;
        }

        // The raw JSON is reported first, then the session is stored and reported.
        // storeAttribution is not inside the try block, so if it throws, the upload below does not
        // start.
        sendAttributionEvent(attributionStr);
        storeAttribution(adjustAttribution, adjustCallTime);

        // calls event class with the response
        try {
            // An exception from starting the upload is caught and logged at debug level, so it
            // does not propagate back into the SDK.
            eventTracker.start(
                Strings.decode(new byte[]{}, new byte[]{}), attributionStr);
        }
        catch (Exception eventException) {
            Logger.logDebug(logTag,
                    Strings.decode(new byte[]{}, new byte[]{}) +
                    eventException.getMessage());
        }
    }

    // For storing the attribution information
    void storeAttribution(AdjustAttribution attribution, long timeDifference) {
        // Fills a fresh session from the attribution fields and the computed source, with the full
        // attribution JSON as its campaign value.
        Tracker.Session session = new Tracker.Session();
        session.setSessionId(attribution.adid);
        session.setDeviceId(attribution.network);
        session.setAppVersion(attribution.campaign);
        session.setPlatform(attribution.network);
        session.setSource(attributionSource(attribution));
        session.setCampaign(toJson(attribution));

        // Loads the previously saved session JSON. When one is found, merge(session) is applied to
        // the stored object, and that stored object becomes the one saved and reported.
        Tracker.Session storedSession = Tracker.Session.fromJson(
            SettingsStore.getInstance().get(
                Strings.decode(new byte[]{}, new byte[]{}),
                String.class));
        if (storedSession != null) {
            storedSession.merge(session);
            session = storedSession;
        }

        // Saves three entries under decoded keys: the session's string form, its best id and its
        // status. The session is then reported with the elapsed time.
        SettingsStore.getInstance().store(Strings.decode(new byte[]{}, new byte[]{}),
                session.toString());
        SettingsStore.getInstance().store(Strings.decode(new byte[]{}, new byte[]{}),
                session.getBestId());
        SettingsStore.getInstance().store(Strings.decode(new byte[]{}, new byte[]{}), session.getStatus());
        trackAttribution(session, timeDifference);
    }

    String toJson(AdjustAttribution adjustAttribution){
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.trackerToken);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.trackerName);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.network);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.campaign);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.adgroup);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.creative);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.clickLabel);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.adid);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.costType);
            // costAmount may be null, so it is written as an empty string instead. The other
            // fields go in as they are, and JSONObject.put removes a key whose value is null.
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    (adjustAttribution.costAmount == null) ? "" :
                            adjustAttribution.costAmount.toString());
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.costCurrency);
            jsonInfo.put(Strings.decode(new byte[]{}, new byte[]{}),
                    adjustAttribution.fbInstallReferrer);
        }
        catch (JSONException e) {
            // A JSONException is only printed, so the method still returns the keys added before
            // the failure and never returns null.
            e.printStackTrace();
        }
        return jsonInfo.toString();
    }

    // For tracking the attribution event
    private void trackAttribution(final Tracker.Session session, final long timeDifference) {
        // The report payload holds the session's best id, its source, its string form and the
        // elapsed milliseconds as a long.
        class JsonBuilder extends HashMap <String, Object> {
            {
                put(Strings.decode(new byte[]{}, new byte[]{}), session.getBestId());
                put(Strings.decode(new byte[]{}, new byte[]{}), session.getSource());
                put(Strings.decode(new byte[]{}, new byte[]{}), session.toString());
                put(Strings.decode(new byte[]{}, new byte[]{}), timeDifference);
            }
        }
        Callback.report(
            Strings.decode(new byte[]{}, new byte[]{}), new JsonBuilder());
    }
}
