/*
 * Holds the most recent display settings parsed from a JSON string. update parses the text into a
 * Settings2 and swaps it into a shared static holder, which getCurrent reads. Text that fails to
 * parse is logged and reported, and the previous settings stay in place. The holder is created on
 * the first successful update, so getCurrent returns null until then.
 */
package app.toast;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppUtils;
import app.log2.EventReporter;
import app.logging.CallerInfo;

import app.strings.Strings;

public class PushConfig {

    /**
     * Stays null until the first successful update; after that only its contents are replaced.
     */
    private static AtomicReference<Settings2> current;

    public static Settings2 getCurrent() {
        if (current == null) {
            return null;
        }
        return current.get();
    }

    public static void update(String str) {
        Settings2 s = parse(str);
        if (s == null) {
            return;
        }
        if (current == null) {
            current = new AtomicReference<>(s);
        } else {
            current.set(s);
        }
    }

    /**
     * Returns null on malformed JSON or on a wrongly typed value read by a throwing getter, so one
     * bad field discards the whole object.
     */
    private static Settings2 parse(String json) {
        JSONObject root;
        try {
            root = new JSONObject(json);
            Settings2 s = new Settings2();
            // getDouble throws JSONException when the value isn't numeric. The optInt and
            // optDouble reads below instead fall back to 0 and NaN.
            if (root.has(Strings.get("", ""))) {
                s.marginTop = (float) root.getDouble(Strings.get("", ""));
            }
            if (root.has(Strings.get("", ""))) {
                s.cornerRadius = (float) root.getDouble(Strings.get("", ""));
            }
            if (root.has(Strings.get("", ""))) {
                s.version = root.optInt(Strings.get("", ""));
            }

            if (root.has(Strings.get("", ""))) {
                s.type = root.optInt(Strings.get("", ""));
            }
            if (root.has(Strings.get("", ""))) {
                // An empty or non-array value leaves ids null. A non-integer element makes getInt
                // throw, which fails the whole parse.
                JSONArray arr = root.optJSONArray(Strings.get("", ""));
                if (arr != null && arr.length() > 0) {
                    s.ids = new int[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        s.ids[i] = arr.getInt(i);
                    }
                }
            }
            if (root.has(Strings.get("", ""))) {
                s.position = root.optInt(Strings.get("", ""));
            }
            if (root.has(Strings.get("", ""))) {
                s.duration = root.optInt(Strings.get("", ""));
            }
            if (root.has(Strings.get("", ""))) {
                s.gravity = root.optInt(Strings.get("", ""));
            }
            if (root.has(Strings.get("", ""))) {
                s.marginBottom = (float) root.optDouble(Strings.get("", ""));
            }
            return s;
        } catch (JSONException e) {//  参数解析异常
            AppUtils.logDebug(String.format(Strings.get("", ""), json, e.getLocalizedMessage()));
            EventReporter.reportDetails(null, String.format(Strings.get("", ""), e.getLocalizedMessage()),
                    CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }
        return null;
    }

    /**
     * Every field is boxed or an array, so a key missing from the JSON stays null and callers can
     * tell it apart from zero.
     */
    public static class Settings2 {
        private Float marginTop;
        private Float marginBottom;
        private Float cornerRadius;
        private Integer version;
        private Integer type;
        private int[] ids;
        private Integer position;
        private Integer duration;
        private Integer gravity;


        public Integer getPosition() {
            return position;
        }

        public Float getMarginBottom() {
            return marginBottom;
        }

        public Integer getGravity() {
            return gravity;
        }

        public Integer getType() {
            return type;
        }


        public Float getMarginTop() {
            return marginTop;
        }

        public Float getCornerRadius() {
            return cornerRadius;
        }

        public Integer getDuration() {
            return duration;
        }


        /**
         * Returns the stored array itself, not a copy.
         */
        public int[] getIds() {
            return ids;
        }

        public Integer getVersion() {
            return version;
        }


    }
}
