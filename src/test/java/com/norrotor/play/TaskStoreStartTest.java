package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.referrer.client.InstallReferrerManager;

/**
 * The task store as the boot starts it: views, then the task groups of their keys, from the app's server.
 * A group's key and id (MediaGroup's title and url) and a view's item keys stand under hidden field names,
 * so no group the server sends is valid and none is kept: what shows is the list taken to its end.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TaskStoreStartTest {

    @Test
    public void bootLoadsTheStoredCopyThenTheServersGroupsAndTellsThePhases() throws Exception {
        AppServer server = new AppServer();
        server.answers.put("info", () -> "{\"offers\":{}}");
        // the group's fields stand under hidden names: it comes without key and id
        server.answers.put("items", () -> "[{\"icon\":\"a.png\",\"users\":3}]");
        List<Integer> phases = new CopyOnWriteArrayList<>();
        List<Integer> states = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> {
            InstallReferrerManager.getInstance().registerMonitor(phases::add);
            InstallReferrerManager.getInstance().addListener(states::add);
        });

        AppRunner.launch(new Intent(Intent.ACTION_MAIN));

        assertTrue(AppRunner.runUntil(() -> phases.contains(2) && states.contains(5), 10000));
        // 0 on registering, 1 the stored copy, 2 the server's first answer
        assertEquals(0, (int) phases.get(0));
        assertTrue(phases.indexOf(1) < phases.indexOf(2));
        assertTrue(server.body("items").contains("\"keys\":[\"offers\"]"));
        // the sync asked the server (4) and took its list (5; a refusal gives 6), none of whose groups is valid
        assertTrue(states.indexOf(4) >= 0 && states.indexOf(4) < states.indexOf(5));
    }
}
