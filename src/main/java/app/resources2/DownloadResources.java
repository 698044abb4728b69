/*
 * Holds integer resource identifiers for download-notification strings and one status-bar overflow
 * string.
 */
package app.resources2;

public final class DownloadResources {
    public static final int exo_download_completed = 2131886284;
    public static final int exo_download_description = 2131886285;
    /**
     * Five constants are blank finals assigned in the static block below, so they are not
     * compile-time constants and are not inlined into classes that read them.
     */
    public static final int exo_download_downloading;
    public static final int exo_download_failed = 2131886287;
    public static final int exo_download_notification_channel_name = 2131886288;
    public static final int exo_download_paused;
    public static final int exo_download_paused_for_network;
    public static final int exo_download_paused_for_wifi;
    public static final int exo_download_removing;
    public static final int status_bar_notification_info_overflow = 2131886531;

    static {
        // Each blank final must be assigned exactly once here, or the class does not compile.
        exo_download_downloading = 2131886286;
        exo_download_paused = 2131886289;
        exo_download_paused_for_network = 2131886290;
        exo_download_paused_for_wifi = 2131886291;
        exo_download_removing = 2131886292;
    }
}
