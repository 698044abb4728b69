package ui.shadow.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norrotor.play.AppServer;
import com.norrotor.play.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.DataCache;
import app.referrer.client.InstallReferrerManager;
import app.tasks.TaskListView;
import app.ui.widget.AbnormalView;
import app.ui.widget.LoadingView;
import store.ConfigStore;

/**
 * The earn page's task list as EarnView joins it: loading until the task store has the server's answer,
 * the empty (offline) page when that holds no task, the list once the server's rules are in.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnTasksStatusTest {

    @Test
    public void listGoesFromLoadingToTheEmptyPageToTheList() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("info", () -> "{\"offers\":{}}");
        server.answers.put("items", () -> "[]");
        server.answers.put("session", () -> "{}");
        server.answers.put("ids", () -> "{\"banner\":[]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EarnTasksView tasks = new EarnTasksView(activity, EarnTasksView.MODE_ALL, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loading", shown(tasks));

        InstallReferrerManager.getInstance().reset();
        await(() -> "empty".equals(shown(tasks)));

        DataCache.getInstance().clear();
        ConfigStore.getInstance().loadConfig();
        await(() -> "list".equals(shown(tasks)));
        // no task: only the back-to-top row
        RecyclerView list = tasks.findViewById(R.id.view_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(EarnTasksView.TYPE_TOP, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void loadingOverlayComesAndGoesAndEndsAfterItsTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);

        LoadingView.show(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getChildAt(0) instanceof LoadingView);
        LoadingView.hide(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.getChildCount());

        LoadingView.showWithTimeout(page, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getChildCount());
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, page.getChildCount());
    }

    private static String shown(EarnTasksView tasks) {
        boolean loading = visible(tasks, TaskListView.class);
        boolean empty = visible(tasks, AbnormalView.class);
        boolean list = tasks.findViewById(R.id.view_list).getVisibility() == View.VISIBLE;
        return loading && !empty && !list ? "loading" : empty && !loading && !list ? "empty"
                : list && !loading && !empty ? "list" : "mixed";
    }

    private static boolean visible(EarnTasksView tasks, Class<?> type) {
        for (int i = 0; i < tasks.getChildCount(); i++) {
            if (type.isInstance(tasks.getChildAt(i))) {
                return tasks.getChildAt(i).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
