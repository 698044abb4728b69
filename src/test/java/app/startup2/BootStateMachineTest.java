package app.startup2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class BootStateMachineTest {

    @Test
    public void eventsMoveOnlyAlongTheTableAndTheRetryEventGoesBack() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        BootStateMachine machine = new BootStateMachine();
        StringBuilder heard = new StringBuilder();
        machine.addListener((previous, current, event) -> heard.append(previous).append('>').append(current).append(' '));

        machine.reportAsync(1, false);
        machine.reportAsync(3, false);
        assertEquals(1, machine.getCurrentGroup());

        machine.reportAsync(2, false);
        machine.reportAsync(3, false);
        machine.reportAsync(4, false);
        machine.reportAsync(12, false);

        assertEquals(3, machine.getCurrentGroup());
        assertEquals(12, machine.getCurrentKey());
        assertEquals("0>0 0>1 1>2 2>3 3>4 4>3 ", heard.toString());
    }
}
