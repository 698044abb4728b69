package app.core;

/**
 * The config the plugin layer's core starts with: the SDK key it loads.
 */
public class AppConfig {
    private final String key;

    public AppConfig(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
