package prefs;

import org.json.JSONObject;

/**
 * Reads an action a web page asks for: {action, params: {target, body, extra}}.
 */
public class ActionParser {

    public static final String ACTION_SHOW_AD = "showAd";
    public static final String ACTION_REWARD = "reward";
    public static final String ACTION_SHOW_URL = "showUrl";
    public static final String ACTION_SHOW_TAB = "showTab";
    public static final String ACTION_MODE_A = "modeA";
    public static final String ACTION_MODE_B = "modeB";
    public static final String ACTION_MODE_C = "modeC";

    private String action = "";
    private Params params = new Params(null);

    public void parse(JSONObject json) {
        action = json == null ? "" : json.optString("action");
        params = new Params(json == null ? null : json.optJSONObject("params"));
    }

    public String getAction() {
        return action;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        private final String target;
        private final int body;
        private final int extra;

        Params(JSONObject json) {
            target = json == null ? "" : json.optString("target");
            body = json == null ? 0 : json.optInt("body");
            extra = json == null ? 0 : json.optInt("extra");
        }

        public String getTarget() {
            return target;
        }

        public int getBody() {
            return body;
        }

        public int getExtra() {
            return extra;
        }
    }
}
