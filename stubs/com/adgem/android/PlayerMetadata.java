/*
 * Stand-in for the AdGem player metadata (com.adgem:adgem-android is not served by any registry).
 */
package com.adgem.android;

public class PlayerMetadata {

    public static class Builder {

        public Builder id(String id) {
            return this;
        }

        public PlayerMetadata build() {
            return new PlayerMetadata();
        }
    }
}
