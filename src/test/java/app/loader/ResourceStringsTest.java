package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.cache.page.PageCache;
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

    @Test
    public void aPageTaskWithNoUrlsAnswersWithItsCachedFolder() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        String pageDir = PageCache.getInstance().getPageDir(5);
        assertTrue(new File(pageDir).mkdirs() && new File(pageDir, "index.html").createNewFile());
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);

        // a page without tags has nothing to download: its folder already holds the content
        new BaseHandler(pageDir, Collections.emptyList(), null, 5).execute(false, new BaseTask.Callback() {
            @Override public void onComplete(String status, String path) { answers.add("done " + path); }
            @Override public void onError(String message) { answers.add("error " + message); }
        });
        assertEquals("done " + pageDir + "/", answers.poll(20, TimeUnit.SECONDS));
    }
}
