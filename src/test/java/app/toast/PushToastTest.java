package app.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.deeplink.DeepLink2;

@RunWith(RobolectricTestRunner.class)
public class PushToastTest {

    @Test
    public void startBuildsThePushToastWhichStopsAtItsHiddenInflaterName() {
        NullPointerException stop = assertThrows(NullPointerException.class,
                () -> PushManager.getInstance().start(RuntimeEnvironment.getApplication(), new DeepLink2()));

        assertEquals("setupViews", stop.getStackTrace()[0].getMethodName());
        assertEquals(PushToast.class.getName(), stop.getStackTrace()[0].getClassName());
    }
}
