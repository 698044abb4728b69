package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.norrotor.play.sdk.push.PushHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.request2.ApiRequest;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class DeepLinkJobTest {

    @Test
    public void aLaunchByADynamicLinkHandsTheDeepLinksParametersToThePluginHost() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://norrotor.page.link/?link=" + Uri.encode("https://norrotor.example/invite?ref=abc&utm_source=mail")));
        MainActivity activity = AppRunner.launch(launch).get();

        List<ApiRequest> requests = new CopyOnWriteArrayList<>();
        PushHandler plugin = new PushHandler();
        AppRunner.onMain(() -> {
            plugin.setListener(requests::add);
            plugin.onActivity(activity);
        });

        assertTrue(AppRunner.runUntil(() -> !requests.isEmpty(), 5000));
        assertEquals("abc", requests.get(0).params.get("ref"));
        assertEquals("mail", requests.get(0).params.get("utm_source"));
    }
}
