package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.attribution.EventManager;
import app.log.PrefsStore;
import app.messaging.MessageBus;
import app.plugin.BasePlugin;
import app.request2.ApiRequest;
import app.sdk.SdkInitializer;
import offerwall.OfferwallConfig;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SdkPluginLayerJobTest {

    @Test
    public void theHostStartsThePluginLayerAndTheServersConfigSetsUpTheSdks() {
        Activity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        // the boot's start joined the plugins to the message bus: the attribution plugin's answers reach
        // every plugin there (no core plugin is registered, so the start itself ends in the logged error)
        List<ApiRequest> delivered = new CopyOnWriteArrayList<>();
        MessageBus.getInstance().register(new BasePlugin() {
            @Override public void handle(ApiRequest request) { delivered.add(request); }
        });
        Map<String, Object> conversion = Collections.singletonMap("af_status", "Organic");
        EventManager.getInstance().trackEvent(conversion);
        assertEquals(1, delivered.size());
        assertEquals(conversion, delivered.get(0).params);

        // the server's SDK config, kept under a hidden key: Facebook's ids, the offer wall rules by type
        PrefsStore.getInstance().putString("", "{\"nextPage\":{"
                + "\"authToken\":{\"status\":2,\"token\":\"adjust-token\"},"
                + "\"identity\":{\"key\":\"fb-app\",\"value\":\"fb-token\"},"
                + "\"keyPair\":{\"name\":\"tw-key\",\"value\":\"tw-secret\"},"
                + "\"properties\":{\"items\":["
                + "{\"version\":4,\"value\":\"adjoe-key\",\"name\":\"\"},"
                + "{\"version\":8,\"value\":\"nine\",\"name\":\"\"},"
                + "{\"version\":10,\"value\":\"max\",\"name\":\"{\\\"\\\":[\\\"a\\\",\\\"\\\",\\\"b\\\"]}\"},"
                + "{\"version\":11,\"value\":\"dropped\",\"name\":\"\"}]}}}");
        try {
            AppRunner.onMain(() -> SdkInitializer.initialize(activity));
            fail("the offer wall plugin is looked up under a hidden id");
        } catch (ClassCastException expected) {
            // that id finds the attribution plugin: the offer wall options stop there
        }
        Map<Integer, OfferwallConfig> configs = SdkInitializer.getConfigMap();
        // versions 8 (read as 9) and 11 have no offer wall config; type 10 reads its rule lists
        assertEquals(2, configs.size());
        assertEquals("adjoe-key", configs.get(4).getTitle());
        assertEquals("max", configs.get(10).getTitle());

        // a host config takes the server's values for its type
        OfferwallConfig custom = new OfferwallConfig.Builder().setStatus(4).setCategory("user").build();
        assertEquals("adjoe-key", SdkInitializer.mergeConfig(custom).getTitle());
        assertEquals("user", custom.getCategory());
    }
}
