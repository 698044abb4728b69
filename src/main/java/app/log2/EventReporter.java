/*
 * Builds JSON event payloads for status codes, timing and error details, and hands them with a
 * capture time to the shared RecordStore. Every report path goes through send, which drops null
 * payloads, stamps the current time and either stores at once or, on the main thread, queues
 * storage on TaskExecutor. Builders return null after a logged warning when JSON building fails,
 * and the report methods stop there; storage errors are caught in dispatch and only logged.
 */
package app.log2;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import app.request2.Item;

import app.config5.Config;
import app.codec.StringDecoder;
import app.cache3.RecordStore;
import app.cache3.TaskExecutor;
import app.logging.Logger;

public class EventReporter {

    private static final String EMPTY = "";

    /**
     * Two fixed top-level entries plus a nested object holding the code as a string; for code 404
     * the nested value is "404", because code + EMPTY converts the int.
     */
    private static JSONObject buildCodePayload(int code) {
        try{
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject requestData = new JSONObject();
            requestData.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    code + EMPTY);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), requestData);
            return data;
        } catch (JSONException e) {
            Logger.logThrowableWarn(StringDecoder.decode(new byte[]{}, new byte[]{}) , e);
        }
        return null;
    }

    public static void send(Item tag, JSONObject data) {
        if (data == null) {
            return;
        }

        // Captured before any hand-off, so a record queued from the main thread keeps the time of
        // the call rather than the time the task runs.
        final long timestamp = System.currentTimeMillis();
        // Storing is kept off the main thread
        if(Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.executeLarge(() -> dispatchDelayed(tag, data, timestamp));
        } else {
            dispatch(tag, data, timestamp);
        }
    }

    /**
     * Saves with the fixed Config.defaultTag and Config.levelSix; any Exception, including one
     * from getInstance, is caught and logged at debug level, so no storage exception reaches
     * callers or executor tasks.
     */
    private static void dispatch(Item tag, JSONObject data, long time) {
        try {
            RecordStore.getInstance().saveRecord(tag, data
                    , Config.defaultTag
                    , Config.levelSix
                    , time);
        } catch (Exception e) {
            String errMessage = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}) , e.getMessage());
            Logger.logDebug(EMPTY, errMessage);
        }
    }

    /**
     * Nests the start and end times with a JSON snapshot of the RecordStore under one sub-object.
     * Unlike the other builders it catches any Exception, so a failure inside toJson also ends in
     * a logged warning and a null result.
     */
    private static JSONObject buildTimingPayload(long startTime, long endTime) {
        try{
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject performanceData = new JSONObject();
            JSONObject executionTime = new JSONObject();
            executionTime.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    startTime);
            executionTime.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    endTime);
            JSONObject subData = new JSONObject();
            subData.put(StringDecoder.decode(new byte[]{}, new byte[]{}) , executionTime);
            subData.put(StringDecoder.decode(new byte[]{}, new byte[]{}) , RecordStore.getInstance().toJson());
            performanceData.put(StringDecoder.decode(new byte[] {-17, 17, -16, 21, -17, 31, -18}, new byte[]{}), subData);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), performanceData);
            return data;
        } catch (Exception e) {
            Logger.logThrowableWarn(StringDecoder.decode(new byte[]{}, new byte[]{}) , e);
        }
        return null;
    }

    /**
     * The tag is passed on to storage, unlike reportCode and reportTiming, which send with a null
     * tag.
     */
    public static void reportDetails(Item tag, String localError,
                                     String httpError, String invokedMethod) {
        JSONObject payload = buildDetailsPayload(
                localError, httpError, invokedMethod);
        if (payload == null) {
            return;
        }
        send(tag, payload);
    }

    private static JSONObject buildDetailsPayload(String localError,
                                                  String apiError, String method) {
        try{
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}) ,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject extras = new JSONObject();
            // A null argument leaves its key out, because JSONObject.put with a null value removes
            // the mapping instead of storing it.
            extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), apiError);
            extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), method);
            extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), localError);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extras);
            return data;
        } catch (JSONException e) {
            Logger.logThrowableWarn(StringDecoder.decode(new byte[]{}, new byte[]{}) , e);
        }
        return null;
    }

    /**
     * Runs as the executor task for main-thread calls and only forwards, keeping the timestamp
     * taken in send.
     */
    private static void dispatchDelayed(Item tag, JSONObject data, long time) {
        dispatch(tag, data, time);
    }

    public static void reportCode(int code) {
        JSONObject payload = buildCodePayload(code);
        if (payload == null) {
            return;
        }
        send(null, payload);
    }

    public static void reportTiming(long startTime, long endTime) {
        JSONObject payload = buildTimingPayload(startTime, endTime);
        if (payload == null) {
            return;
        }
        send(null, payload);
    }

    /**
     * Stores a caller-built payload untagged; a null payload is dropped by send.
     */
    public static void sendPayload(JSONObject data) {
        send(null , data);
    }
}
