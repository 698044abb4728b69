package com.norrotor.play.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cache.page.CacheFacade;
import app.cache5.SettingsStore;
import app.codec.StringDecoder;
import app.log.AppUtils;
import app.log.PrefsStore;
import app.request2.ApiRequest;

@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    private static RemoteMessage dataMessage(String body) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Bonus")
                .addData("body", Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .build();
    }

    @Test
    public void aDataMessageIsKeptUntilTheHostListensThenHandedToItDecoded() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        FCMessageService service = Robolectric.setupService(FCMessageService.class);
        String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        service.onMessageReceived(dataMessage("first"));
        assertNotNull(SettingsStore.getInstance().get(cacheKey, String.class));

        List<ApiRequest> requests = new CopyOnWriteArrayList<>();
        new PushHandler().setListener(requests::add);
        service.onMessageReceived(dataMessage("{\"route\":\"tasks\"}"));
        assertEquals(1, requests.size());
        assertEquals("{\"route\":\"tasks\"}", requests.get(0).method);

        service.onNewToken("token-1");
        assertEquals("token-1", PrefsStore.getInstance().getString(CacheFacade.KEY_PUSH_TOKEN));
    }
}
