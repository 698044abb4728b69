package provider;

/**
 * The settings of one attribution provider from the server's init data: its type (1 AppsFlyer,
 * 2 Adjust), its key (AppsFlyer's dev key, Adjust's app token) and whether it runs in debug mode.
 */
public class ProviderConfig {
    private final int type;
    private final String token;
    private final boolean debug;

    ProviderConfig(Builder builder) {
        this.type = builder.type;
        this.token = builder.token;
        this.debug = builder.debug;
    }

    public int getType() {
        return type;
    }

    public String getDevKey() {
        return token;
    }

    public String getAppToken() {
        return token;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private int type;
        private String token;
        private boolean debug;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setEnabled(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ProviderConfig build() {
            return new ProviderConfig(this);
        }
    }
}
