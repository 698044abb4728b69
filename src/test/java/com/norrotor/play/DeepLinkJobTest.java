package com.norrotor.play;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.plugin.BasePlugin;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = DeepLinkJobTest.HandedActivities.class, instrumentedPackages = "app.plugin")
public class DeepLinkJobTest {

    @Test
    public void aLaunchByADynamicLinkHandsTheActivityToThePluginLayer() {
        Uri link = Uri.parse("https://norrotor.page.link/?link=" + Uri.encode("https://norrotor.example/invite?ref=abc"));
        AppRunner.launch(new Intent(Intent.ACTION_VIEW, link));

        // the plugin ids are hidden (""), so the layer keeps one plugin, the attribution one, and the link stops there
        assertEquals(Collections.singletonList("ChannelModule " + link), HandedActivities.seen);
    }

    /** Records the plugins that the layer hands an activity */
    @Implements(BasePlugin.class)
    public static class HandedActivities {
        static final List<String> seen = new CopyOnWriteArrayList<>();
        @RealObject
        private BasePlugin plugin;

        @Implementation
        protected void onActivity(Activity activity) {
            seen.add(plugin.getClass().getSimpleName() + " " + activity.getIntent().getData());
        }
    }
}
