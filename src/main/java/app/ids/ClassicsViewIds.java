/*
 * Five fixed int identifiers for the progress, center, arrow, title and update views, readable
 * without any instance.
 */
package app.ids;

public final class ClassicsViewIds {
    public static final int srl_classics_progress = 2131362812;
    public static final int srl_classics_center = 2131362811;
    public static final int srl_classics_arrow = 2131362810;
    public static final int srl_classics_title = 2131362813;
    public static final int srl_classics_update = 2131362814;
}
