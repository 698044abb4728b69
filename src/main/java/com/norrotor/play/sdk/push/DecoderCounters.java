/*
 * Parses a JSON payload into a Counters record of optional numbers and keeps the latest successful
 * result in a static reference. store calls parse. parse returns null for an empty payload or for
 * malformed JSON, logging and reporting the error, and store then keeps the previous value. Keys
 * missing from the payload leave their fields null.
 */
package com.norrotor.play.sdk.push;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.codec.StringDecoder;
import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.logging.Logger;

class DecoderCounters {
    private static final String TAG = "";
    /**
     * Null until the first successful store; afterwards it holds the most recently parsed
     * Counters.
     */
    private static AtomicReference<Counters> latest;

    /**
     * Boxed types let a key that is absent from the payload stay null instead of reading as zero.
     */
    public static class Counters {
        private Float ratio;
        private Float rate;
        private Integer count;
        private Integer errors;
        /**
         * Stays null when the array is missing or has no elements.
         */
        private int[] codes;
        private Integer retries;
        private Integer timeout;
        private Integer level;
        private Float weight;
    }

    /**
     * TextUtils.isEmpty is true for null as well as for "", so both return null before any JSON
     * work.
     */
    private static Counters parse(String payload) {
        try {
            if (TextUtils.isEmpty(payload)) return null;
            JSONObject root = new JSONObject(payload);
            Counters c = new Counters();
            // getDouble throws on a present but non-numeric value, which fails the whole parse.
            // The optInt and optDouble calls below fall back to 0 and NaN instead.
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.ratio = (float) root.getDouble(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.rate = (float) root.getDouble(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.count = root.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.errors = root.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                JSONArray errs = root.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (errs != null && errs.length() > 0) {
                    c.codes = new int[errs.length()];
                    // getInt throws on a non-integer element, so one bad code discards every
                    // field.
                    for (int i = 0; i < errs.length(); i++) c.codes[i] = errs.getInt(i);
                }
            }
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.retries = root.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.timeout = root.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.level = root.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (root.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) c.weight = (float) root.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return c;
        } catch (JSONException e) {
            // The raw payload is included in the log line, and the error message goes to the event
            // report.
            Logger.logInfo(TAG, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), payload, e.getLocalizedMessage()));
            EventReporter.reportDetails(null, String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getLocalizedMessage()), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return null;
        }
    }

    /**
     * A failed or empty parse returns early, so the previously stored Counters stays in place.
     */
    public static void store(String payload) {
        Counters parsed = parse(payload);
        if (null == parsed) return;
        if (null == latest) {
            latest = new AtomicReference<>(parsed);
        } else {
            latest.set(parsed);
        }
    }
}
