package app.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.Callback;
import app.cache3.RecordStore;
import app.log.AppUtils;
import app.request2.ApiRequest;

/**
 * AppsFlyer hands its conversion data to the listener that AppsFlyerTracker gave it: the session is
 * stored and EventManager sends it on, as an event and as a request to the plugin's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerConversionTest {

    private final List<ApiRequest> requests = new ArrayList<>();
    private final Callback listener = requests::add;

    @Test
    public void conversionDataIsStoredAndSentOn() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        EventManager.getInstance().setCallback(listener);
        AppsFlyerTracker tracker = new AppsFlyerTracker(EventManager.getInstance());

        // the SDK's side: the conversion listener that init() registers
        Class<?> handlerClass = Class.forName(AppsFlyerTracker.class.getName() + "$ConversionHandler");
        Constructor<?> constructor = handlerClass.getDeclaredConstructor(AppsFlyerTracker.class);
        constructor.setAccessible(true);
        Object handler = constructor.newInstance(tracker);
        Method onSuccess = handlerClass.getMethod("onConversionDataSuccess", Map.class);
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("", "device-7");
        onSuccess.invoke(handler, conversion);

        assertEquals(1, requests.size());
        assertTrue(requests.get(0).token.contains("device-7"));
        for (int i = 0; i < 100 && !RecordStore.getInstance().toJson().toString().contains("device-7"); i++) {
            Thread.sleep(20);
        }
        assertTrue(RecordStore.getInstance().toJson().toString().contains("device-7"));
    }
}
