/*
 * Stand-in for a Tapjoy placement (com.tapjoy:tapjoy-android-sdk is not served by any registry). No ad server is
 * reached, so a content request leaves the placement without content.
 */
package com.tapjoy;

public class TJPlacement {
    private final String name;

    public TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
    }

    public void requestContent() {
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }

    public String getName() {
        return name;
    }
}
