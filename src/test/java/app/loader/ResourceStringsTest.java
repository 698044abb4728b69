package app.loader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.log.AppUtils;
import app.request2.Item;
import app.request2.ItemCache;
import app.request2.ListItem;

@RunWith(RobolectricTestRunner.class)
public class ResourceStringsTest {

    @Test
    public void anItemLoadsIntoItsOwnFolderBesideAPageOfTheSameNumber() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        BaseTask.Callback callback = new BaseTask.Callback() {
            @Override public void onComplete(String status, String path) { }
            @Override public void onError(String message) { }
        };
        ListItem page = new ListItem();
        page.setPosition(3);
        Item item = new Item();
        item.setRank(3);
        item.setTitle("item-3");

        ResourceStrings.getInstance().load(page, null, callback);
        ResourceStrings.getInstance().loadItem(item, null, callback);
        assertEquals(ItemCache.getInstance().resolvePath(3), ResourceStrings.getInstance().findItemTask(item).key);
    }
}
