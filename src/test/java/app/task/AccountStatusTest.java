package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrotor.play.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.status.StatusHolder;

@RunWith(RobolectricTestRunner.class)
public class AccountStatusTest {

    @Before
    public void startServer() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("account", () -> "{\"level\":0,\"mode\":0,\"price\":\"0.99\",\"\":[{\"count\":3,\"age\":1}]}");
        server.answers.put("profile", () -> "{\"count\":5,\"age\":2}");
    }

    @Test
    public void accountSyncFillsTheFormAndTellsTheListenersAndLoginFetchesTheProfile() throws Exception {
        TaskManager manager = TaskManager.getInstance();
        List<Integer> states = new CopyOnWriteArrayList<>();
        manager.addListener(states::add);

        manager.syncTasks();
        await(() -> states.contains(StatusHolder.STATE_PENDING));
        assertEquals("0.99", manager.getAccountForm().getParser().getPrice());
        assertEquals(3, manager.getCurrentForm().getForm().getCount());
        assertTrue(manager.getCurrentForm().buildQuery().endsWith("/account?level=0&mode=0"));

        List<Boolean> logins = new CopyOnWriteArrayList<>();
        manager.checkLogin(logins::add);
        await(() -> !logins.isEmpty());
        assertTrue(logins.get(0));
        assertEquals(5, manager.getCurrentForm().getForm().getCount());
        assertTrue(states.contains(StatusHolder.STATE_SYNCED));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
