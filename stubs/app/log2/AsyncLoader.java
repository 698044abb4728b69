/*
 * Stand-in for the ad server's item request (the ad items of a batch of placements): ad services
 * are not rebuilt and no ad server answers here, so each load ends in onError, off the caller's
 * thread.
 */
package app.log2;

import java.util.List;

import app.request2.ResultPayload;
import app.thread.MainThreadRunner;

public class AsyncLoader {

    public interface LoadCallback {

        void onLoaded(ResultPayload payload);

        void onError(String msg);
    }

    public static void load(List<Integer> ids, LoadCallback callback) {
        MainThreadRunner.runInBackground(() -> callback.onError("no ad server for placements " + ids));
    }
}
