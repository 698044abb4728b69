package player.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.media.metrics.LogSessionId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSessionIdTest {

    @Test
    public void fromApi31TheDefaultIdCarriesNoLogSessionAndAnIdWithoutOneIsRefused() {
        assertEquals(LogSessionId.LOG_SESSION_ID_NONE, SessionId.DEFAULT.getLogSessionId());
        assertThrows(IllegalStateException.class, SessionId::new);
    }
}
