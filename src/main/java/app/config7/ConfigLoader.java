package app.config7;

import app.strings.Strings;

public class ConfigLoader {

    /**
     * Names of the ad config's load modes (0 none, 1 loading, 2 failed, 3 loaded).
     */
    public interface StatusNames {
        static String labelFor(int status) {
            switch (status) {
                case 0:
                    return Strings.decode("", "");
                case 1:
                    return Strings.decode("", "");
                case 2:
                    return Strings.decode("", "");
                case 3:
                    return Strings.decode("", "");
                default:
                    return Strings.decode("", "");
            }
        }
    }
}
