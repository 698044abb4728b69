/*
 * Holds one typed value and converts each incoming value to the type of the current value. A
 * String property stores the text form of anything it is given. A Long, Integer, Float, Double or
 * Boolean property parses the text form when the incoming class differs. A nested JsonProperty is
 * unwrapped first.
 */
package app.model.json;

import androidx.annotation.NonNull;

public class JsonProperty<T> {
    T value;

    public JsonProperty(@NonNull T defValue) {
        value = defValue;
    }

    public void setValue(@NonNull T value) {
        // A null value is ignored, and the current value stays.
        if (value == null) return;
        Object newValue = value;
        if (newValue instanceof JsonProperty)
            newValue = ((JsonProperty)newValue).getValue();

        if (this.value instanceof String) {
            this.value = newValue == null ? (T)"" : (T)("" + newValue);
        } else if (newValue == null || newValue.getClass() != this.value.getClass()) {
            String sValue = "" + value;
            if (this.value.getClass() == Long.class) {
                this.value = (T)Long.valueOf(sValue);
            } else if (this.value.getClass() == Integer.class) {
                this.value = (T)Integer.valueOf(sValue);
            } else if (this.value.getClass() == Float.class) {
                this.value = (T)Float.valueOf(sValue);
            } else if (this.value.getClass() == Double.class) {
                this.value = (T)Double.valueOf(sValue);
            } else if (this.value.getClass() == Boolean.class) {
                this.value = (T)Boolean.valueOf(sValue);
            }
        } else {
            // When the class matches exactly, the given value is stored as it is.
            this.value = value;
        }
    }

    public T getValue() {
        return value;
    }
}
