package server;

/**
 * Paths on the app's server, relative to its base URL (app.config3.AppConfig.resolveSessionId).
 */
public class Endpoints {

    public static final String UPLOAD = "upload";
}
