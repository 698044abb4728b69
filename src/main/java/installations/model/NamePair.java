/*
 * Immutable pairing of a key string with a value string, both fixed at construction.
 */
package installations.model;

public class NamePair {

    private String key;
    private String value;

    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
