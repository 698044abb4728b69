package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.norrotor.play.R;
import com.norrotor.play.root.ui.base.views.ImageTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.log.AppUtils;
import app.media.chapter.Chapter;
import app.media.group.MediaGroup;
import ui.tasklock.TaskLockView;

/** The task cards' smaller views: the game card, the lock overlay, the badge of the earn title's buttons. */
@RunWith(RobolectricTestRunner.class)
public class TaskCardViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gameCardShowsNameAndPagesAsTextAndThePriceOfItsStages() {
        MediaGroup game = group(chapter("a", 2, 4), chapter("b", 3, 0));
        game.setAlbum("Puzzle");
        game.setPages(3);
        TaskGameView card = new TaskGameView(activity);

        card.setData(game);

        assertEquals("Puzzle", text(card, R.id.game_title));
        assertEquals("3", text(card, R.id.game_brief));
        assertEquals("5", text(card, R.id.game_price));
    }

    @Test
    public void lockOverlayStopsAtItsHiddenCountText() {
        TaskLockView lock = new TaskLockView(activity);
        // the "N left" text is a hidden format string: the count is not in it, so its colour span has no place
        assertThrows(IndexOutOfBoundsException.class, () -> lock.setTask(group(chapter("a", 1, 0))));
    }

    @Test
    public void titleButtonBadgeShowsAPointOrTheCount() {
        ImageTextView button = new ImageTextView(activity, Xml.asAttributeSet(activity.getResources().getLayout(R.layout.view_image_text)));
        View point = button.findViewById(R.id.red_point);
        TextView count = button.findViewById(R.id.red_point_text);

        button.setCount(3);
        assertEquals(View.VISIBLE, point.getVisibility());
        assertEquals(View.GONE, count.getVisibility());

        button.setMode(ImageTextView.MODE_TEXT);
        button.setCount(12);
        assertEquals(View.GONE, point.getVisibility());
        assertEquals("12", count.getText().toString());
        button.setCount(0);
        assertEquals(View.INVISIBLE, count.getVisibility());
    }

    private static MediaGroup group(Chapter... chapters) {
        MediaGroup group = new MediaGroup();
        group.mergeItems(Arrays.asList(chapters));
        return group;
    }

    private static Chapter chapter(String id, int count, int type) {
        Chapter chapter = new Chapter();
        chapter.fromJson("{\"id\":\"" + id + "\",\"count\":" + count + ",\"type\":" + type + "}");
        return chapter;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
