package app.config;

/**
 * An attribution provider's settings: its type, its token and whether it is on.
 */
public class ChannelConfig {
    private final int type;
    private final String token;
    private final boolean enabled;

    private ChannelConfig(Builder builder) {
        type = builder.type;
        token = builder.token;
        enabled = builder.enabled;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private int type;
        private String token;
        private boolean enabled;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ChannelConfig build() {
            return new ChannelConfig(this);
        }
    }
}
