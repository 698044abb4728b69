/*
 * Writes an event with up to three parameters to the Android debug log, then sends the same values
 * as a JSON payload through EventReporter, with the calling thread's id added. log is a shortcut
 * that passes null for all three parameters.
 */
package app.cache3;

import android.util.Log;

import java.util.HashMap;

import app.codec.StringDecoder;
import app.log2.EventReporter;
import app.logging.JsonBuilder;

public class BridgeLog {
    private static final String logTag = "";

    public static void log(String str) {
        logAndReport(str, null, null, null);
    }

    public static void logAndReport(String event, String param1, String param2, String param3) {
        // Only the event and the first two parameters reach logcat; param3 appears only in the
        // reported payload.
        Log.d(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + event + StringDecoder.decode(new byte[]{}, new byte[]{}) + param1 + StringDecoder.decode(new byte[]{}, new byte[]{}) + param2);

        Thread thread = Thread.currentThread();
        // The thread id falls back to 0 if no current thread is returned.
        final long id = thread != null ? thread.getId() : 0;
        EventReporter.sendPayload(
                JsonBuilder.buildPayload(
                        event, new HashMap<String, Object>() {{
                            put(StringDecoder.decode(new byte[]{}, new byte[]{}), param1);
                            put(StringDecoder.decode(new byte[]{}, new byte[]{}), param2);
                            put(StringDecoder.decode(new byte[]{}, new byte[]{}), param3);
                            put(StringDecoder.decode(new byte[]{}, new byte[]{}), id);
                        }}));
    }

}
