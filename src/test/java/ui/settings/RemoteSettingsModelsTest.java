package ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsModelsTest {

    @Test
    public void extraSettingsAreKeyedByTheirChannelAndCopyThroughJson() throws Exception {
        // as RemoteConfig.parseJson keeps the extras, and EventDispatcher copies one to its channel
        Map<Integer, ExtraSettings> extras = new HashMap<>();
        ExtraSettings extra = new ExtraSettings();
        extra.fromJsonObject(new JSONObject().put("key", 7));
        extras.put(extra.getKey(), extra);

        ExtraSettings copy = new ExtraSettings();
        copy.fromJsonObject(extras.get(7).toJsonObject());
        assertEquals(7, copy.getKey());
    }

    @Test
    public void listSettingsTellWhetherTheRemoteListHoldsAValue() throws Exception {
        // the field names are hidden strings: at run time every field of the model sits under ""
        ListSettings list = new ListSettings();
        assertFalse(list.containsValue(ListSettings.keySecond));
        list.fromJsonObject(new JSONObject().put(ListSettings.keySecond, new JSONArray().put("a").put("")));
        assertTrue(list.containsValue(ListSettings.keySecond));
        assertFalse(list.containsValue("b"));
    }
}
