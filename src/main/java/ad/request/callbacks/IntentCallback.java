package ad.request.callbacks;

import android.content.Intent;

/**
 * Callback that is sent if any of the ad returned has a intent uri (ApplicationIntent).
 * <p>
 *     The application should handle this intent in order to open the app store
 *     with the landing page of the application or perform any action regarding this Intent.
 *
 * </p>
 */
public interface IntentCallback extends ErrorCallback {

    /**
     * Method that will be called when the fetch completed successfully and the
     * intent uri is not null.
     *
     * @param intent - This is the Intent containing the ad
     * {@link android.content.Intent#getData()}.
     */
    void onIntent(Intent intent);

}
