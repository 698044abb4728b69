/*
 * Fixed integer lookup whose values 1, 2, 4, 8 and 16 are distinct powers of two.
 */
package app.config3;

import java.util.HashMap;

class MaskMap extends HashMap<Integer, Integer> {
    MaskMap() {
        put(1, 1);
        put(2, 2);
        put(4, 8);
        put(3, 4);
        put(5, 16);
    }
}
