/*
 * EventTracker subclass that looks up key and group names in the static maps ActionRouter.keyNames
 * and Flag.groupNames. initialize seeds four entries. The one-argument constructor defaults the
 * count to 0 and instant to true.
 */
package app.device3;

import app.flags.ActionRouter;
import app.flags.Flag;
import app.settings.ValueLabels;
import app.tracking2.EventTracker;

public class SizeTable extends EventTracker {
    @ValueLabels
    private int mode;

    public SizeTable(@ValueLabels int pMode) {
        this(0, true, pMode);
    }

    public SizeTable(int pCount, boolean pInstant, @ValueLabels int pMode) {
        super(pCount, pInstant);

        mode = pMode;
    }

    @Override
    protected String getKeyName(int key) {
        return ActionRouter.keyNames.get(key);
    }

    @Override
    protected String getGroupName(int key) {
        return Flag.groupNames.get(key);
    }

    @Override
    protected void initialize() {
        // Registers four entries through the inherited addEntry. Key 2 is added twice with
        // different second arguments.
        addEntry(1, 0, 1);
        addEntry(2, 1, 2);
        addEntry(2, 3, 2);
        addEntry(3, 2, 3);
    }
}
