package app.web;

/**
 * Names of the page events a web panel reports to its SpecTable (keys), for reports.
 */
public class KeyNames {

    public static final int STARTED = 1;
    public static final int FAILED = 2;
    public static final int OPENED = 4;
    public static final int FINISHED = 5;

    public static String nameOf(int id) {
        switch (id) {
            case STARTED:
                return "started";
            case FAILED:
                return "failed";
            case OPENED:
                return "opened";
            case FINISHED:
                return "finished";
            default:
                return String.valueOf(id);
        }
    }
}
