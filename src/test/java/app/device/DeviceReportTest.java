package app.device;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.log.AppUtils;

/**
 * The device JSON (DeviceInfoReporter, refreshed on network and system broadcasts) is built from the
 * device facts; it stops at the sensor count, whose system service name is hidden and so gives no
 * sensor manager.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {

    @Test
    public void deviceInfoStopsAtTheHiddenSensorService() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        try {
            DeviceInfoReporter.getInstance().getInfo();
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("getSensorList"));
        }
    }

    // A mobile connection's address is the first non-loopback IPv4 address (none on a host without one)
    @Test
    public void theMobileAddressIsTheInterfacesIpv4Address() {
        assertNotEquals("", app.device4.DeviceInfo.getInstance().findIpAddress());
    }

    // A collection that fails (no application yet) releases the lock: another thread's read still answers
    @Test
    public void aFailedCollectionDoesNotBlockTheNextRead() throws Exception {
        app.device4.DeviceInfo info = ReflectionHelpers.callConstructor(app.device4.DeviceInfo.class);
        ReflectionHelpers.setStaticField(AppUtils.class, "application", null);
        try {
            info.getInfo();
            fail();
        } catch (RuntimeException expected) {
        } finally {
            AppUtils.init(RuntimeEnvironment.getApplication());
        }
        FutureTask<Map<String, String>> read = new FutureTask<>(info::getInfo);
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        read.get(5, TimeUnit.SECONDS);
    }
}
