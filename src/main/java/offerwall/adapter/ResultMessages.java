/*
 * Maps each adapter state code (0, 1, 2, -1) to the text that changeState logs; getResultMessage
 * returns a fallback text for any other code, so the log concatenation never receives null.
 */
package offerwall.adapter;

import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

public interface ResultMessages {

    // keyed by adapter state
    Map<Integer, String> resultMessages = new HashMap<Integer, String>() {
        {
            put(0, Strings.text("", ""));
            put(1, Strings.text("", ""));
            put(2, Strings.text("", ""));
            put(-1, Strings.text("", ""));
        }
    };

    static String getResultMessage(int type) {
        String message = resultMessages.get(type);
        return (message == null) ? Strings.text("", "") : message;
    }
}
