package app.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.task.TaskManager;
import retry.RetryScheduler;

@RunWith(RobolectricTestRunner.class)
public class OfferwallRetryTest {

    @Before
    public void init() {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aTaskSessionTakesTheOfferwallFromIdleToStarting() {
        TaskManager manager = TaskManager.getInstance();
        assertEquals(0, manager.getStatus());
        manager.reset();
        assertEquals(0, manager.getStatus());

        manager.setCurrentTask(new MediaGroup());
        manager.reset();
        assertEquals(1, manager.getStatus());
    }

    @Test
    public void eachFailedShowCoolsDownByTheDelayOfItsTurnUntilTheDailyLimit() {
        RetryBackoff backoff = new RetryBackoff();
        backoff.setLimit(7);
        assertEquals(0, backoff.getRemainingSeconds());

        int[] delays = {30, 60, 120, 240, 480, 30, 60};
        for (int i = 0; i < delays.length; i++) {
            backoff.recordAttempt();
            int seconds = backoff.getRemainingSeconds();
            assertTrue("attempt " + (i + 1) + ": " + seconds, seconds <= delays[i] && seconds >= delays[i] - 1);
            assertEquals(7 - i - 1, backoff.getRemainingAttempts());
        }
        backoff.recordAttempt();
        assertEquals(0, backoff.getRemainingAttempts());
    }

    @Test
    public void aReadinessRequestWaitsOutItsTimeoutAndALaterRequestRunsAgain() throws Exception {
        List<Integer> states = new CopyOnWriteArrayList<>();
        RetryScheduler.getInstance().request(10, (id, state) -> states.add(state));
        awaitStates(states, 2);
        RetryScheduler.getInstance().request(10, (id, state) -> states.add(state));
        awaitStates(states, 4);

        assertEquals(Arrays.asList(RetryScheduler.STATE_RUNNING, RetryScheduler.STATE_WAITING,
                RetryScheduler.STATE_RUNNING, RetryScheduler.STATE_WAITING), states);
    }

    private static void awaitStates(List<Integer> states, int count) throws InterruptedException {
        for (int i = 0; i < 400 && states.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals(count, states.size());
    }
}
