package util;

import com.blankj.utilcode.util.StringUtils;

import java.util.Map;

/**
 * Emptiness checks for the maps and texts of the SDK payload code; utilcodex does the work.
 */
public final class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return com.blankj.utilcode.util.MapUtils.isEmpty(map);
    }

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return StringUtils.isTrimEmpty(text);
    }
}
