package app.device;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download2.ReportBuilder;
import app.log.AppUtils;

/**
 * The device report that uploads carry (app.download2.ReportBuilder) is built from the device facts; it
 * stops at the total memory, whose system service name is hidden and so gives no activity manager.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {

    @Test
    public void deviceReportStopsAtTheHiddenActivityService() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        try {
            ReportBuilder.buildDeviceInfo();
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("getMemoryInfo"));
        }
    }
}
