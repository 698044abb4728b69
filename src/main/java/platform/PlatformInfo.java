package platform;

/**
 * The platform the app runs on, as the app report (app.download2.ReportBuilder) names it.
 */
public final class PlatformInfo {

    public static String getPlatformName() {
        return "android";
    }
}
