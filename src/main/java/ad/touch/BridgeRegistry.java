/*
 * Keeps one process-wide map from position id to ad view and pushes script messages into those
 * views. Callers register a view under its position id, then send to one id, to all views, to all
 * but the sender, or to all but the sender that share a view type. buildMessage assembles the JSON
 * text that these sends carry.
 */
package ad.touch;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.cache3.JsBridge;
import app.download2.ReportBuilder;
import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.request2.Item;
import app.webbridge2.StringCodec;

public class BridgeRegistry {

    /**
     * ConcurrentHashMap lets register and unregister run while a broadcast iterates; key iteration
     * is weakly consistent and never throws ConcurrentModificationException, and null ids or views
     * are rejected with NullPointerException.
     */
    private Map<String, AdView> bridges = new ConcurrentHashMap<>();

    private BridgeRegistry() {
    }

    /**
     * The holder class is loaded on first call, so the single instance is created lazily and
     * thread-safely by class initialisation.
     */
    public static BridgeRegistry getInstance() {
        return InstanceHolder.instance;
    }

    //region public

    public void register(String posId, AdView adView) {
        this.bridges.put(posId, adView);
    }

    public void unregister(String posId) {
        this.bridges.remove(posId);
    }

    public void broadcastAll(String message) {
        Set<String> keys = this.bridges.keySet();
        if (keys.isEmpty()) {
            return;
        }

        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // A key seen by the iterator may have been unregistered since, so get can return null
            // and such entries are skipped.
            AdView adView = this.bridges.get(key);
            if ((adView == null)) {
                continue;
            }
            JsBridge.evaluate(adView, message);
        }
    }

    public void broadcastExcept(String posId, String message) {
        Set<String> keys = this.bridges.keySet();
        if (keys.isEmpty()) {
            return;
        }

        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The sender's own position id is excluded; every other registered view receives the
            // message.
            if (key.equals(posId)) {
                continue;
            }
            JsBridge.evaluate(this.bridges.get(key), message);
        }
    }

    public void broadcastObjectExcept(String posId, JSONObject data) {
        Set<String> keys = this.bridges.keySet();
        if (keys.isEmpty()) {
            return;
        }

        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals(posId)) {
                continue;
            }
            // Same exclusion rule as broadcastExcept, but the payload is passed as a JSON object
            // instead of a prebuilt string.
            JsBridge.evaluateJson(this.bridges.get(key), data);
        }
    }

    public void broadcastByType(String viewType, String posId, String message) {
        Set<String> keys = this.bridges.keySet();
        if (keys.isEmpty()) {
            return;
        }

        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals(posId)) {
                continue;
            }
            AdView adView = this.bridges.get(key);
            // TextUtils.equals treats two nulls as equal, so a null viewType matches views whose
            // type is also null.
            if (adView != null && TextUtils.equals(adView.getType(), viewType))
                JsBridge.evaluate(adView, message);
        }
    }

    /**
     * Builds a message string from the type, position and data; null on failure.
     */
    public String buildMessage(String type, Item pos, JSONObject data) {
        try {
            // The object is created from a decoded script wrapper, then type, the serialized
            // position and data are put under three decoded keys.
            JSONObject obj = JsBridge.wrapScript(StringCodec.decode(new byte[]{}, new byte[]{}));
            JsBridge.put(obj, StringCodec.decode(new byte[]{}, new byte[]{}), type);
            JsBridge.put(obj, StringCodec.decode(new byte[]{}, new byte[]{}), ReportBuilder.serializeItem(pos));
            JsBridge.put(obj, StringCodec.decode(new byte[]{}, new byte[]{}), data);
            return JsBridge.toFormattedString(obj);
        } catch (Exception e) {
            // Any failure is reported with the caller's file and method names, and null tells the
            // caller nothing should be sent.
            EventReporter.reportDetails(pos, e.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return null;
        }
    }

    public void sendTo(String posId, String message) {
        // Unknown ids are ignored rather than treated as errors.
        if (!this.bridges.containsKey(posId))
            return;

        JsBridge.evaluate(this.bridges.get(posId), message);
    }

    //endregion public

    private static final class InstanceHolder {

        /**
         * Created once when InstanceHolder is initialised; the private constructor prevents other
         * instances.
         */
        private static final BridgeRegistry instance = new BridgeRegistry();

    }
}
