/*
 * Turns a task status code into a decoded label for log lines, with one label for each code from 0
 * to 6 and a shared fallback for any other value.
 */
package app.download3;

import app.strings.Strings;

public interface StatusText {
    static String describeStatus(int status) {
        if (status == 0) {
            return Strings.decode("","");
        } else if (status == 1) {
            return Strings.decode("","");
        } else if (status == 2) {
            return Strings.decode("","");
        } else if (status == 3) {
            return Strings.decode("","");
        } else if (status == 4) {
            return Strings.decode("","");
        } else if (status == 5) {
            return Strings.decode("","");
        } else if (status == 6) {
            return Strings.decode("","");
        }
        return Strings.decode("","");
    }
}
