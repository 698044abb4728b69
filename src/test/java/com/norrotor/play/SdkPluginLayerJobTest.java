package com.norrotor.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.attribution.ChannelModule;
import app.config.LoginCallback;
import app.core.AppConfig;
import app.log.PrefsStore;
import app.messaging.SdkFacade;
import app.messaging.SdkManager;
import app.sdk.SdkInitializer;
import offerwall.OfferwallConfig;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SdkPluginLayerJobTest {

    @Test
    public void theHostStartsThePluginLayerAndTheServersConfigSetsUpTheSdks() {
        Activity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        SdkManager manager = SdkManager.getInstance();
        // every service id is a hidden string, "" here, so the services map keeps its last entry: attribution
        assertTrue(manager.hasService(""));
        assertTrue(manager.getService("") instanceof ChannelModule);

        // no core plugin is registered, so a start ends in the login callback's onError
        List<String> results = new CopyOnWriteArrayList<>();
        AppRunner.onMain(() -> SdkFacade.init(activity, new AppConfig("sdk-key"), new LoginCallback() {
            @Override public void onSuccess(int status) { results.add("ok " + status); }
            @Override public void onError(String error) { results.add("error " + error); }
        }));
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("error"));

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
