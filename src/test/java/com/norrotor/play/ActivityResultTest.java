package com.norrotor.play;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.api.Analytics;
import app.cache3.RecordStore;
import app.config.AppConfig;
import app.config3.RequestCodes;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ActivityResultTest {

    @Test
    public void shareResultReachesTheShareManagerWhichRecordsIt() {
        MainActivity activity = AppRunner.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(AppRunner.runUntil(() -> AppConfig.getInstance().getVersion() == 8, 10000));
        Analytics.setProperty("test", "share-result");

        AppRunner.onMain(() -> activity.onActivityResult(RequestCodes.SHARE_CHOOSER, Activity.RESULT_OK, null));

        assertTrue(AppRunner.runUntil(ActivityResultTest::shareEventRecorded, 3000));
    }

    private static boolean shareEventRecorded() {
        JSONArray records = RecordStore.getInstance().toJson();
        for (int i = 0; i < records.length(); i++) {
            JSONObject event = records.optJSONObject(i).optJSONObject("data");
            JSONObject properties = event == null ? null : event.optJSONObject("properties");
            if (properties != null && "share-result".equals(properties.optString("test"))
                    && event.has("value") && !event.has("params")) {
                return true;
            }
        }
        return false;
    }
}
