/*
 * Stand-in for the AdGem player metadata (com.adgem:adgem-android is not served by any registry).
 */
package com.adgem.android;

public class PlayerMetadata {
    public final String id;

    private PlayerMetadata(String id) {
        this.id = id;
    }

    public static class Builder {
        private String id;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public PlayerMetadata build() {
            return new PlayerMetadata(id);
        }
    }
}
