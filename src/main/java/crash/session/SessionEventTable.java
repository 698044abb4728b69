/*
 * Configures an EventTracker with a fixed table of seven addEntry calls, and turns key and group
 * numbers into text through TabLabelKind.labels and TabPosition.names. The no-argument constructor
 * uses mode 0 with withDefault true.
 */
package crash.session;

import app.tabmodel.TabLabelKind;
import app.tabmodel.TabPosition;
import app.tracking2.EventTracker;

public class SessionEventTable extends EventTracker {

    public SessionEventTable(
    ) {
        this(0, true);
    }


    public SessionEventTable(
            int mode,
            boolean withDefault
    ) {
        super(mode, withDefault);
    }

    @Override
    protected void initialize() {
        addEntry(1, 0, 1);
        addEntry(2, 1, 2);
        addEntry(3, 1, 2);
        addEntry(4, 1, 2);

        addEntry(2, 2, 2);
        addEntry(3, 2, 2);
        addEntry(4, 2, 2);
    }

    @Override
    protected String getKeyName(int key) {
        return TabLabelKind.labels.get(key);
    }

    @Override
    protected String getGroupName(int event) {
        return TabPosition.names.get(event);
    }
}
