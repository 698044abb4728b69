/*
 * Stand-in for the Fyber SDK's request task (com.fyber:fyber-sdk is not served by any registry).
 */
package ad.request.model;

public abstract class LoadTask implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
