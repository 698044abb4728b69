package app.download2;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceInfoReporter;
import app.request2.Item;

/**
 * Report parts: an ad item as JSON, and the device report that uploads carry (a copy of the device
 * JSON, for the caller to add to).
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

    public static JSONObject buildDeviceInfo() throws JSONException {
        return new JSONObject(DeviceInfoReporter.getInstance().getInfo().toString());
    }
}
