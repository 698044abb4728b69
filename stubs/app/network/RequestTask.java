/*
 * Stand-in for the Fyber SDK's request task (com.fyber:fyber-sdk is not served by any registry). Ad services are
 * not rebuilt: there is no ad server, so the task sends nothing.
 */
package app.network;

public class RequestTask implements Runnable {

    public RequestTask(RequestConfig config, ResponseListener listener) {
    }

    @Override
    public void run() {
    }
}
