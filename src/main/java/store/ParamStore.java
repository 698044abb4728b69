package store;

import java.util.HashMap;
import java.util.Map;

import state.ParamState;

/**
 * The parameter values applied so far; a later state overrides the same names.
 */
public class ParamStore {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized void applyState(ParamState state) {
        if (state != null) {
            values.putAll(state.getValues());
        }
    }

    public synchronized void clear() {
        values.clear();
    }
}
