package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

    @Test
    public void throttleRunsOnlyTheSecondCallInsideTheWindow() {
        assertFalse(MessageBus.Throttle.shouldRun());
        assertTrue(MessageBus.Throttle.shouldRun());
    }
}
