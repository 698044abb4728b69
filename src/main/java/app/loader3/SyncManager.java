package app.loader3;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.cache3.JsBridge;
import app.download2.ReportBuilder;
import app.request2.Item;

/**
 * Builds the script that hands an ad page a batch of items: {type, status, items}.
 */
public class SyncManager {

    public static String buildRequest(List<Item> items, String type, String status) {
        try {
            JSONArray list = new JSONArray();
            for (Item item : items) {
                list.put(ReportBuilder.serializeItem(item));
            }
            JSONObject message = new JSONObject();
            message.put("type", type);
            message.put("status", status);
            message.put("items", list);
            return JsBridge.toFormattedString(message);
        } catch (Exception e) {
            return null;
        }
    }
}
