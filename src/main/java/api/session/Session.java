package api.session;

import java.util.Arrays;
import java.util.List;

/**
 * The user's session as the config store reports it: its states and the listener that hears them.
 */
public final class Session {

    private Session() {
    }

    public interface StateListener {
        void onStateChange(int state, int previous);
    }

    public static final class Flags {
        public static final List<String> flagNames = Arrays.asList("none", "loading", "ready", "failed");

        private Flags() {
        }
    }
}
