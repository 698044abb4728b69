package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache3.RecordStore;
import app.config.AppConfig;
import codec.registry.StreamHandlerRegistry;
import offerwall.adapter.OfferwallListener2;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class OfferwallStreamJobTest {

    private static OfferwallListener2 recorder(List<String> events, String name) {
        return new OfferwallListener2() {
            @Override public void onInitSuccess() { events.add(name + " ok"); }
            @Override public void onInitFailed(String description) { events.add(name + " failed " + description); }
            @Override public void onOfferwallFailed() { events.add(name + " reward"); }
            @Override public void onOfferwallVisibilityChanged(boolean visible, String description) { events.add(name + " shown " + visible); }
            @Override public void onOfferwallClosed() { events.add(name + " closed"); }
        };
    }

    private static List<String> reported() {
        List<String> reported = new ArrayList<>();
        try {
            JSONArray records = RecordStore.getInstance().toJson();
            for (int i = 0; i < records.length(); i++) {
                JSONObject params = records.getJSONObject(i).getJSONObject("data").optJSONObject("params");
                if (params != null) {
                    reported.add(params.optString(""));
                }
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return reported;
    }

    @Test
    public void bootBuildsTheRegistryAndEachStreamReportsItsInitThroughTheWrappedListener() throws Exception {
        // the app's settings as the server gave them last time (PrefsStore's file has a hidden name)
        RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit().putString("settings2", "{\"credentials\":{\"token\":\"tok\",\"appId\":\"pub\","
                + "\"appKey\":\"key\",\"placementIds\":[\"unit\"]}}").commit();
        List<Integer> states = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> AppConfig.getInstance().addListener((state, event) -> states.add(state)));
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(AppRunner.runUntil(() -> states.contains(2), 10000));

        List<String> events = new CopyOnWriteArrayList<>();
        StreamHandlerRegistry registry = StreamHandlerRegistry.getInstance();
        AppRunner.onMain(() -> {
            registry.startStream(3, "key", "wall", "user", recorder(events, "adjoe"));
            registry.startStream(6, "key", "wall", "user", recorder(events, "fyber"));
            registry.startStream(10, "key", "wall", "user", recorder(events, "max"));
        });
        assertTrue(AppRunner.runUntil(() -> events.size() >= 3, 10000));
        // Adjoe's Class.forName of a hidden name fails, Fyber's server can't be reached, AppLovin is not initialized
        assertTrue(events.contains("adjoe failed "));
        assertTrue(events.contains("fyber failed SERVICE_UNAVAILABLE"));
        String max = events.stream().filter(e -> e.startsWith("max failed ")).findFirst().orElse(null);
        assertTrue(max != null && max.length() > "max failed ".length());
        assertFalse(registry.isReady(3));
        assertFalse(registry.isReady(6));
        assertFalse(registry.isReady(10));

        // the wrappers reported the failures to analytics as well
        String maxReason = max.substring("max failed ".length());
        for (int i = 0; i < 100 && !(reported().contains("SERVICE_UNAVAILABLE") && reported().contains(maxReason)); i++) {
            AppRunner.run(100);
        }
        assertTrue(reported().contains("SERVICE_UNAVAILABLE"));
        assertTrue(reported().contains(maxReason));

        // a failed stream is not started again; stopping it opens nothing
        AppRunner.onMain(() -> {
            registry.startStream(3, "key", "wall", "user", recorder(events, "again"));
            registry.stopStream(3, "wall");
        });
        AppRunner.run(500);
        assertEquals(3, events.size());
    }
}
