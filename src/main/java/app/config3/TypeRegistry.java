package app.config3;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Popup types: their masks, the mask of a type id, and the label of a mask.
 */
public class TypeRegistry {
    public static final Collection<Integer> types = Collections.unmodifiableCollection(new MaskMap().values());
    public static final Map<Integer, String> entries = Collections.unmodifiableMap(new LabelMap());
    private static final Map<Integer, Integer> masksById = new IdRemapMap();

    public static int typeOf(int id) {
        Integer mask = masksById.get(id);
        return mask == null ? 0 : mask;
    }
}
