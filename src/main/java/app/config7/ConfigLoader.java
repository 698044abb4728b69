package app.config7;

public class ConfigLoader {

    /**
     * Names of the ad config's load modes (0 none, 1 loading, 2 failed, 3 loaded).
     */
    public interface StatusNames {
        static String labelFor(int status) {
            switch (status) {
                case 0:
                    return "none";
                case 1:
                    return "loading";
                case 2:
                    return "failed";
                case 3:
                    return "loaded";
                default:
                    return "unknown";
            }
        }
    }
}
