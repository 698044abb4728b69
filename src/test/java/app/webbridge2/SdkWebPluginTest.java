package app.webbridge2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listener.PluginListener;
import app.log.AppUtils;
import app.request2.ApiRequest;
import app.settings.Settings2;
import server.ProxyServer;

@RunWith(RobolectricTestRunner.class)
public class SdkWebPluginTest {

    /**
     * The SDK's web plugin, once reset, serves the cached pages on the local web proxy and loads the
     * ad items of the configured placements; with no ad server the loader's error reaches the plugin's
     * listener.
     */
    @Test
    public void resetStartsTheProxyAndTheItemLoader() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Settings2.getInstance().getCredentials().fromJsonObject(new JSONObject("{\"placementIds\":[\"5\"]}"));
        List<ApiRequest> heard = new CopyOnWriteArrayList<>();
        PluginListener listener = heard::add;
        WebBridge plugin = new WebBridge();
        plugin.setListener(listener);

        plugin.reset();

        for (int i = 0; i < 100 && (heard.isEmpty() || ProxyServer.getInstance().getCurrentUrl().isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertFalse(ProxyServer.getInstance().getCurrentUrl().isEmpty());
        assertTrue(heard.size() >= 1);
    }
}
