/*
 * Fixed integer-to-integer lookup built in the constructor; ids 4 and 6 both map to 0.
 */
package app.config3;

import java.util.HashMap;

class IdRemapMap extends HashMap<Integer, Integer> {
    IdRemapMap() {
        put(1, 1);
        put(2, 2);
        put(5, 8);
        put(3, 4);
        put(4, 0);
        put(6, 0);
    }
}
