/*
 * Turns offerwall outcomes into listener calls and analytics events. Failures call onResult with
 * the message and successes call onFinish; both then go through reportEvent, which builds a JSON
 * payload from the reason code, the placement and the message. The reportRequest overloads send
 * arbitrary parameter maps the same way.
 */
package ads.sdk.wrappers;

import app.log2.EventReporter;
import app.logging.Logger;
import sdk.core.JsonBuilder;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OfferwallReporter {

    /**
     * The listener is notified before the event is sent, and a null listener only skips that
     * notification.
     */
    public static void reportFailure(int reason, String placement, ResultListener callback, String msg) {
        if (callback != null) callback.onResult(msg);
        reportEvent(reason, placement, msg);
    }

    /**
     * A null errorMsg marks a success and selects the first endpoint; any non-null message, even
     * an empty one, selects the other. The reason code is stored as a string, so code 7 is sent as
     * "7".
     */
    public static void reportEvent(int reasonCode, String placement, String errorMsg) {
        String endpoint = StringCodec.decode(new byte[]{}, new byte[]{});
        if (errorMsg != null) {
            endpoint = StringCodec.decode(new byte[]{}, new byte[]{});
        }
        Logger.logInfo(StringCodec.decode(new byte[]{}, new byte[]{}),
                StringCodec.decode(new byte[]{}, new byte[]{}) + reasonCode
                        + StringCodec.decode(new byte[]{}, new byte[]{}) + endpoint);
        Map<String, Object> data = new HashMap<>();
        data.put(StringCodec.decode(new byte[]{},
                new byte[]{}), "" + reasonCode);
        data.put(StringCodec.decode(new byte[]{}, new byte[]{}), placement);
        data.put(StringCodec.decode(new byte[]{}, new byte[]{}), errorMsg);
        JSONObject payload = JsonBuilder.buildPayload(endpoint, data);
        // JsonBuilder may return null, in which case nothing is sent and no error is raised.
        if (payload != null) EventReporter.sendPayload(payload);
    }

    public static void reportData(String endpoint, Map<String, Object> params) {
        JSONObject payload = JsonBuilder.buildPayload(endpoint, params);
        if (payload != null) EventReporter.sendPayload(payload);
    }

    public static void reportSuccess(int reason, String placement, ResultListener callback) {
        if (callback != null) callback.onFinish();
        reportEvent(reason, placement, null);
    }

    public static void reportRequest(String endpoint, Map<String, Object> params) {
        JSONObject payload = JsonBuilder.buildPayload(endpoint, params);
        if (payload != null) EventReporter.sendPayload(payload);
    }

    public static void reportRequest(String endpoint, String key1, String key2, String value2) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringCodec.decode(new byte[]{}, new byte[]{}), key1);
        params.put(StringCodec.decode(new byte[]{}, new byte[]{}), key2);
        params.put(StringCodec.decode(new byte[]{}, new byte[]{}), value2);
        reportRequest(endpoint, params);
    }

    /**
     * The three-argument form delegates with a null third value, so that key is still present in
     * the map, mapped to null.
     */
    public static void reportRequest(String endpoint, String key1, String key2) {
        reportRequest(endpoint, key1, key2, null);
    }

}
