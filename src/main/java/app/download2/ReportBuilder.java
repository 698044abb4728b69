package app.download2;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.Item;

/**
 * Report parts (borrowed by area F with the one member its caller uses): an ad item as JSON.
 */
public class ReportBuilder {

    public static JSONObject serializeItem(Item item) throws JSONException {
        if (item == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("sortIndex", item.getSortIndex());
        json.put("rank", item.getRank());
        json.put("title", item.getTitle());
        json.put("url", item.getUrl());
        json.put("label", item.getLabel());
        return json;
    }
}
