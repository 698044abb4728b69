package ad.request.callbacks;

import com.fyber.requesters.RequestError;

/**
 * ErrorCallback Interface
 *
 * Implement this interface to get the error on the ad serving lifecycle.
 */
public interface ErrorCallback {

    /**
     * Method that will be called when an error occurs at the requesting flow.
     *
     * @param error see or known ({@link RequestError}) errors.
     */
    void onError(RequestError error);

}
