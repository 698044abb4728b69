package app.attribution;

import java.util.Map;

import app.log2.EventReporter;
import app.logging.JsonBuilder;

/**
 * Sends an attribution event, its name and values, on to the app's event records.
 */
public final class Callback {

    public static void report(String name, Map<String, Object> values) {
        EventReporter.sendPayload(JsonBuilder.buildPayload(name, values));
    }

    public static void dispatch(String name, Map<String, Object> values) {
        report(name, values);
    }
}
