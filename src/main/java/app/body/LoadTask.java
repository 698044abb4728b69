/*
 * Performs one load off the caller's thread. run asks the inherited handler to load the inherited
 * request and passes the Response to the callback. It reports an error message instead when the
 * handler or the response is null, or when load throws. setCallback must be called before run;
 * with no callback set, the outcome is dropped.
 */
package app.body;

import app.codec.StringDecoder;

//载入任务
class LoadTask extends UrlProtocolHandler implements Runnable {

    private Callback callback;

    interface Callback {
        void onSuccess(Response response);

        void onError(String err);
    }

    LoadTask(AdRequest adRequest) throws Exception {
        super(adRequest);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (null != handler) {
                Response response = handler.load(request);
                if (null != response) {
                    if (null != callback) callback.onSuccess(response);
                } else {
                    if (null != callback) callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            } else {
                if (null != callback) callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            if (null != callback) callback.onError(e.toString());
        } finally {

            // A non-null handler is released on every path, including after an exception; a
            // failing release is only printed.
            if (null != handler) {
                try {
                    handler.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
