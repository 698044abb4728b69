package app.legacy;

import app.tracking2.EventTracker;

@Deprecated
public class LegacyLogger extends EventTracker {
}
