package ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsModelsTest {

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
