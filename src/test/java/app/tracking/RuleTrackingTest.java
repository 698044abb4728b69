package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrotor.play.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.data.DataCache;
import app.log.PrefsStore;
import app.rules.RuleStore;
import store.ConfigStore;

/**
 * The server's rules as AppInitializer starts them (DataCache.clear, ConfigStore.loadConfig): the ids
 * are posted once the session is ready, and the answer is kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleTrackingTest {
    private static final String RULES = "{\"banner\":[{\"k\":1}]}";

    @Test
    public void readySessionPostsTheIdsAndTheRulesOutlastTheStart() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("session", () -> "{}");
        server.answers.put("ids", () -> RULES);

        DataCache.getInstance().clear();
        assertEquals(1, DataCache.getInstance().getCount());
        assertTrue(server.requests.isEmpty());

        ConfigStore.getInstance().loadConfig();

        // rule states: 1 read from storage, 2 the server's rules saved
        await(() -> DataCache.getInstance().getCount() == 2);
        assertTrue(server.body("ids").contains("\"ids\":["));
        assertTrue(PrefsStore.getInstance().getAll().containsValue(RULES));
        assertTrue(new RuleStore().filterEnabled(Collections.singleton("banner")).containsKey("banner"));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
