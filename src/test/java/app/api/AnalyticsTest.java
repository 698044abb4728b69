package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventCarriesItsValueOrParametersAndTheUserProperties() throws Exception {
        assertNull(Analytics.buildEvent(null, null, "label", "value"));

        Analytics.setProperty("user", "u1");
        JSONObject withMap = Analytics.buildEvent("page", "open", null, Collections.singletonMap("url", "x"));
        assertEquals("x", withMap.getJSONObject("params").getString("url"));
        assertFalse(withMap.has("value"));
        assertEquals("u1", withMap.getJSONObject("properties").getString("user"));

        Analytics.setProperty("user", null);
        JSONObject withValue = Analytics.buildEvent("page", "open", "home", "42");
        assertEquals("42", withValue.getString("value"));
        assertEquals("home", withValue.getString("label"));
        assertFalse(withValue.has("properties"));
    }
}
