/*
 * Stand-in for the Adjoe SDK's request parameters (io.adjoe.sdk is not served by any registry).
 */
package io.adjoe.sdk;

public class AdjoeParams {

    public static class Builder {

        public Builder setUaChannel(String uaChannel) {
            return this;
        }

        public Builder setPlacement(String placement) {
            return this;
        }

        public AdjoeParams build() {
            return new AdjoeParams();
        }
    }
}
