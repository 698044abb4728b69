/*
 * Stand-in for the Fyber SDK's string helper (com.fyber:fyber-sdk is not served by any registry).
 */
package app.text;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
