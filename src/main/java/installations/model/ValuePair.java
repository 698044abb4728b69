/*
 * Immutable pairing of a name string with a value string, both fixed at construction.
 */
package installations.model;

public class ValuePair {

    private String name;
    private String value;

    public ValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
