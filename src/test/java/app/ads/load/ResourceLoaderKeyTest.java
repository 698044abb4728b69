package app.ads.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderKeyTest {

    private static volatile String answeredOn;

    private static ResourceLoader.LoadCallback into(BlockingQueue<String> results) {
        return new ResourceLoader.LoadCallback() {
            @Override public void onSuccess(String result) { results.add("ok " + result); }
            @Override public void onError(String detail) {
                answeredOn = Thread.currentThread().getName();
                results.add("error " + detail);
            }
        };
    }

    @Test
    public void anUnusableKeyStopsBeforeTheFetchAndAUsableOneIsFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.init(context);
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        ResourceLoader loader = ResourceLoader.getInstance();

        loader.load(context, "", false, System.currentTimeMillis(), into(results));
        assertEquals("error no key", results.poll(20, TimeUnit.SECONDS));

        // a usable key is fetched from the SDK's server, which isn't here
        loader.load(context, "sdk-key", true, System.currentTimeMillis(), into(results));
        String answer = results.poll(20, TimeUnit.SECONDS);
        assertTrue(answer, answer.startsWith("error ") && answer.contains("sdk-key"));
        // the cached fetch asks the key loader at once, on the load's own task thread (the deep fetch asks on one of its own)
        assertTrue(answeredOn, answeredOn.startsWith("pool-"));
        assertTrue(loader.hasFailures());
    }

    @Test
    public void twoKeysLoadedBackToBackEachAnswerTheirOwnCaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.init(context);
        BlockingQueue<String> first = new ArrayBlockingQueue<>(4);
        BlockingQueue<String> second = new ArrayBlockingQueue<>(4);
        ResourceLoader loader = ResourceLoader.getInstance();

        // the deep fetch asks the SDK's server on a thread of its own; the empty key fails before any fetch
        loader.load(context, "deep-key", false, System.currentTimeMillis(), into(first));
        loader.load(context, "", false, System.currentTimeMillis(), into(second));

        assertEquals("error no key", second.poll(20, TimeUnit.SECONDS));
        String answer = first.poll(20, TimeUnit.SECONDS);
        assertTrue(answer, answer != null && answer.startsWith("error ") && answer.contains("deep-key"));
        assertTrue(second.isEmpty());
    }
}
