package com.norrotor.play.sdk.push;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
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
                .addData("link", "https://play.example/bonus")
                .addData("body", Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .build();
    }

    /**
     * A data message while no host listens is kept as its JSON: the hidden field names (all "") fold
     * its fields into one key, the last of them, the link, stays. Once the host listens, a message
     * is handed to it with its body decoded.
     */
    @Test
    public void aDataMessageIsKeptWhileNoHostListensThenHandedToItDecoded() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        FCMessageService service = Robolectric.setupService(FCMessageService.class);
        String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        service.onMessageReceived(dataMessage("first"));
        JSONObject kept = new JSONObject(SettingsStore.getInstance().get(cacheKey, String.class));
        assertEquals(1, kept.length());
        assertEquals("https://play.example/bonus", kept.getString(""));

        List<ApiRequest> requests = new CopyOnWriteArrayList<>();
        new PushHandler().setListener(requests::add);
        service.onMessageReceived(dataMessage("{\"route\":\"tasks\"}"));
        assertEquals(1, requests.size());
        assertEquals("{\"route\":\"tasks\"}", requests.get(0).method);

        service.onNewToken("token-1");
        assertEquals("token-1", PrefsStore.getInstance().getString(CacheFacade.KEY_PUSH_TOKEN));
    }
}
