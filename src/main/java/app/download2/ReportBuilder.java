package app.download2;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceInfoReporter;

/**
 * Builds the device report that uploads carry: a copy of the device JSON, for the caller to add to.
 */
public final class ReportBuilder {

    public static JSONObject buildDeviceInfo() throws JSONException {
        return new JSONObject(DeviceInfoReporter.getInstance().getInfo().toString());
    }
}
