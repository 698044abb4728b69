package util;

/**
 * Text checks (owned by area I; this copy holds only the member that area J's files call).
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
