/*
 * Ordered list of named, versioned string properties that is created lazily on the first add.
 */
package installations.model;

import java.util.ArrayList;
import java.util.List;

public class PropertyList {

    private List<Property> items;

    public void add(Property property) {
        // Until the first add, items stays null, so getItems returns null rather than an empty
        // list.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(property);
    }

    public List<Property> getItems() {
        return items;
    }

    /**
     * Mutable property entry whose setters return this for chaining; an unset version reads as 0
     * and unset strings as null.
     */
    public static class Property {
        private String name;
        private int version;
        private String value;

        public final Property setName(String name) {
            this.name = name;
            return this;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public final Property setValue(String value) {
            this.value = value;
            return this;
        }

        public final Property setVersion(int version) {
            this.version = version;
            return this;
        }

        public String getValue() {
            return value;
        }
    }

}
