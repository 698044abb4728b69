/*
 * Stand-in for the Fyber SDK's request task (com.fyber:fyber-sdk is not served by any registry). Ad services are
 * not rebuilt: there is no ad server, so the task sends nothing.
 */
package app.network;

public class RequestTask implements Runnable {
    private final RequestConfig config;
    private final ResponseListener listener;

    public RequestTask(RequestConfig config, ResponseListener listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
