package app.web;

/**
 * Names of the load states of a web panel (groups of its SpecTable), for reports.
 */
public class GroupNames {

    private static final String[] names = {"none", "loading", "failed", "loaded"};

    public static String nameOf(int id) {
        return id >= 0 && id < names.length ? names[id] : String.valueOf(id);
    }
}
