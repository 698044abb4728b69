package app.device;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
