/*
 * Callbacks for the offerwall opening and closing, each with an event name, plus rewards, credits
 * and points; onCredit takes currency before amount.
 */
package offerwall;

public interface OfferwallStateListener {
    void onOfferwallClosed(String eventName);

    void onOfferwallOpened(String eventName);

    void onReward(int rewardQuantity, String rewardCurrency);

    void onCredit(String creditCurrency, int creditAmount);

    void onPoints(int points);
}
