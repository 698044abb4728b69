package app.adjust;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.AdjustAttribution;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.cache3.RecordStore;
import app.cache5.SettingsStore;
import app.log.AppUtils;

/**
 * Adjust hands the attribution to the app's listener: it is stored, sent on as an event, and its
 * upload starts. The device report of the upload stops at a hidden system service name (the activity
 * manager comes back null), so each try fails and is tried again after 2, 4 and 8 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustAttributionUploadTest {

    @Test
    public void attributionIsSentOnAndItsUploadRetriedWithBackoff() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "organic-net";
        attribution.campaign = "spring-campaign";
        attribution.adid = "adid-1";

        new AttributionListener(System.currentTimeMillis()).onAttributionChanged(attribution);

        awaitTries(1);
        for (int tries = 2, delay = 2; tries <= 4; tries++, delay *= 2) {
            // the retry is scheduled just after the failure is recorded
            Thread.sleep(300);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(delay).minusMillis(100));
            Thread.sleep(300);
            assertEquals(tries - 1, failedTries());
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            awaitTries(tries);
        }
        // after three retries the upload gives up
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        Thread.sleep(300);
        assertEquals(4, failedTries());
        // the session's values are stored under their hidden keys, which all come back as "": the status stays
        assertEquals("1", SettingsStore.getInstance().get("", String.class));
    }

    private static int failedTries() {
        JSONArray records = RecordStore.getInstance().toJson();
        int count = 0;
        for (int i = 0; i < records.length(); i++) {
            if (records.optJSONObject(i).toString().contains("getMemoryInfo")) {
                count++;
            }
        }
        return count;
    }

    private static void awaitTries(int count) throws InterruptedException {
        for (int i = 0; i < 250 && failedTries() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, failedTries());
    }
}
