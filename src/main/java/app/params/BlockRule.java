package app.params;

/**
 * A usage rule of one task stage: the package to watch, its time window, count and state
 */
public class BlockRule {
    private final String path;
    private final String name;
    private final long startMs;
    private final long endMs;
    private final int count;
    private final int type;
    private final int state;
    private final String params;

    private BlockRule(String path, String name, long startMs, long endMs, int count, int type, int state, String params) {
        this.path = path;
        this.name = name;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
        this.type = type;
        this.state = state;
        this.params = params;
    }

    public static BlockRule create(String path, String name, long startMs, long endMs, int count, int type, int state, String params) {
        return new BlockRule(path, name, startMs, endMs, count, type, state, params);
    }
}
