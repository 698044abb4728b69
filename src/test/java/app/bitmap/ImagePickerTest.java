package app.bitmap;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.config3.RequestCodes;
import app.log.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    // After a rotation the crop result comes to a new activity: the loading popup is built on that one,
    // not kept on the first (dead) window
    @Test
    public void cropResultOnANewActivityBuildsThePopupOnIt() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        ImagePicker.getInstance().onActivityResult(first, RequestCodes.CROP, Activity.RESULT_OK, null);
        ImagePicker.getInstance().onActivityResult(second, RequestCodes.CROP, Activity.RESULT_OK, null);

        Field popup = ImagePicker.class.getDeclaredField("loadingPopup");
        popup.setAccessible(true);
        assertSame(second, ((PopupWindow) popup.get(ImagePicker.getInstance())).getContentView().getContext());
    }
}
