package state;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of parameter values that is applied at once.
 */
public class ParamState {
    private final Map<String, Object> values;

    public ParamState(Map<String, Object> values) {
        this.values = values == null ? new HashMap<>() : new HashMap<>(values);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
