/*
 * Offerwall outcome callbacks; every method except onStatus pairs an integer code with a message
 * or transaction id.
 */
package offerwall;

public interface OfferwallResultListener {
    void onError(int i, String errorMessage);

    void onWarning(int i, String warningMessage);

    void onNotice(int i, String noticeMessage);

    void onStatus(int status);

    void onFailure(int i, String failureMessage);

    void onRewardEarned(int i, String transactionId);
}
