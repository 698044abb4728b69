/*
 * Stand-in for an InMobi SDK internal listener (com.inmobi.media.Y9; the served InMobi SDK, 7.2.7, has no
 * com.inmobi.media package): it is told whether the store reports the user as paid.
 */
package com.inmobi.media;

public interface Y9 {
    void onPurchasesChecked(boolean paid);
}
