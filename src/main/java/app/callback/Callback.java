package app.callback;

import app.request2.ApiRequest;

/**
 * Takes a request an SDK part hands on (borrowed by area F with the one method its caller uses).
 */
public interface Callback {

    void dispatch(ApiRequest request);
}
