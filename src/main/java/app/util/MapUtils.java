package app.util;

import android.text.TextUtils;

public class MapUtils {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
