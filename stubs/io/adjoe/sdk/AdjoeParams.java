/*
 * Stand-in for the Adjoe SDK's request parameters (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public class AdjoeParams {
    public final String uaChannel;
    public final String placement;

    private AdjoeParams(Builder builder) {
        uaChannel = builder.uaChannel;
        placement = builder.placement;
    }

    public static class Builder {
        private String uaChannel;
        private String placement;

        public Builder setUaChannel(String uaChannel) {
            this.uaChannel = uaChannel;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public AdjoeParams build() {
            return new AdjoeParams(this);
        }
    }
}
