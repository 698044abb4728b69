package app.lookup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reasons a notice (ui.dialog.DialogView) names in its remarks, in the order it looks for them,
 * and the language-pack keys of each reason's title and text.
 */
public class LookupKeys {
    public static final String VPN = "vpn";

    public static final List<String> keys = Arrays.asList(VPN, "proxy", "emulator", "root");

    public static final Map<String, String> titleKeys = new HashMap<>();
    public static final Map<String, String> descKeys = new HashMap<>();

    static {
        for (String key : keys) {
            titleKeys.put(key, "notice_" + key + "_title");
            descKeys.put(key, "notice_" + key + "_desc");
        }
    }
}
