/*
 * Twelve zoom steps, 0 to 11, paired so that each even level is a forward step and the odd level
 * above it is its reversed partner. previous() and next() move only within such a pair, and
 * isBefore() orders levels by number, with a tie-break that depends on the reversed flag.
 */
package app.display;

public class ZoomLevel {
    public static final ZoomLevel LEVEL_0 = new ZoomLevel(0, false);
    public static final ZoomLevel LEVEL_1 = new ZoomLevel(1, true);
    public static final ZoomLevel LEVEL_2 = new ZoomLevel(2, false);
    public static final ZoomLevel LEVEL_3 = new ZoomLevel(3, true);
    public static final ZoomLevel LEVEL_4 = new ZoomLevel(4, false);
    public static final ZoomLevel LEVEL_5 = new ZoomLevel(5, true);
    public static final ZoomLevel LEVEL_6 = new ZoomLevel(6, false);
    public static final ZoomLevel LEVEL_7 = new ZoomLevel(7, true);
    public static final ZoomLevel LEVEL_8 = new ZoomLevel(8, false);
    public static final ZoomLevel LEVEL_9 = new ZoomLevel(9, true);
    public static final ZoomLevel LEVEL_10 = new ZoomLevel(10, false);
    public static final ZoomLevel LEVEL_11 = new ZoomLevel(11, true);
    public static final ZoomLevel[] LEVELS = new ZoomLevel[]{LEVEL_0, LEVEL_1, LEVEL_2,
            LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10,
            LEVEL_11};
    public final int level;
    /**
     * True for exactly the odd levels.
     */
    public final boolean reversed;

    private ZoomLevel(int level, boolean reversed) {
        this.level = level;
        this.reversed = reversed;
    }

    /**
     * Only reversed (odd) levels move: each steps down to the even level below, e.g. LEVEL_5 gives
     * LEVEL_4. Non-reversed levels return themselves.
     */
    public ZoomLevel previous() {
        if (reversed) {
            ZoomLevel zoomLevel = LEVELS[level - 1];
            if (!zoomLevel.reversed) {
                return zoomLevel;
            }
            return LEVEL_0;
        }
        return this;
    }

    /**
     * Even levels step up to their odd partner, e.g. LEVEL_4 gives LEVEL_5. The highest even level
     * is 10, so level + 1 stays within LEVELS. Odd levels return themselves.
     */
    public ZoomLevel next() {
        if (!reversed) {
            return LEVELS[level + 1];
        }
        return this;
    }

    /**
     * A lower number is always before. On equal numbers, non-reversed levels and LEVEL_9 count as
     * before themselves, so LEVEL_4.isBefore(LEVEL_4) and LEVEL_9.isBefore(LEVEL_9) are true while
     * LEVEL_5.isBefore(LEVEL_5) is false. A null argument throws NullPointerException.
     */
    public boolean isBefore(ZoomLevel zoomLevel) {
        int level1 = level;
        int level2 = zoomLevel.level;
        return level1 < level2 || (!reversed || LEVEL_9 == this) && level1 == level2;
    }
}
