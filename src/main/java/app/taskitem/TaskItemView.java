/*
 * Card view for one task, inflated from ow_task_normal, whose root gets a rounded two-colour
 * gradient background with a 1dp stroke. The constructor also caches each child view once. bind
 * copies a MediaGroup into those views: the image (with the app logo as placeholder), a cash count
 * shown only when positive, and a status pill whose text and colour depend on the status code. It
 * also sets a header avatar from ten drawables and an optional hot or new tag picked by the first
 * tag name.
 */
package app.taskitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.media.group.MediaGroup;

import app.storage.local.ImageLoader;

import app.strings.Strings;

public class TaskItemView extends ConstraintLayout {

    private MediaGroup taskInfo;
    private final ImageView imageView;
    private final ImageView userIconsView;
    private final TextView descView;
    private final TextView statusView;
    private final TextView cashView;
    private final TextView titleView;
    private final TextView userCountView;
    private final ImageView tagView;
    /**
     * Filled with ten header drawables in the constructor; bind picks a random index into it, so
     * it must never be empty.
     */
    private final List<Integer> mHeaderResIds = new ArrayList<>();

    public TaskItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ow_task_normal, this);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // dp2px converts 12dp to pixels so the corner radius scales with screen density.
        gd.setCornerRadius(SizeUtils.dp2px(12.0F));
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setColors(new int[]{Color.parseColor(Strings.resolve("", "")), Color.parseColor(
                Strings.resolve("", ""))});
        // RIGHT_LEFT puts the first colour at the right edge and the second at the left.
        gd.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        gd.setStroke(SizeUtils.dp2px(1.0F), Color.parseColor(Strings.resolve("", "")));
        findViewById(R.id.item_root).setBackground(gd);
        mHeaderResIds.add(R.drawable.header_01);
        mHeaderResIds.add(R.drawable.header_02);
        mHeaderResIds.add(R.drawable.header_03);
        mHeaderResIds.add(R.drawable.header_04);
        mHeaderResIds.add(R.drawable.header_05);
        mHeaderResIds.add(R.drawable.header_06);
        mHeaderResIds.add(R.drawable.header_07);
        mHeaderResIds.add(R.drawable.header_08);
        mHeaderResIds.add(R.drawable.header_09);
        mHeaderResIds.add(R.drawable.header_10);

        imageView = findViewById(R.id.item_image);
        userIconsView = findViewById(R.id.item_user_icons);
        descView = findViewById(R.id.item_desc);
        statusView = findViewById(R.id.item_status);
        cashView = findViewById(R.id.item_cash);
        titleView = findViewById(R.id.item_title);
        userCountView = findViewById(R.id.item_user_count);
        tagView = findViewById(R.id.item_tag);
    }

    @SuppressLint("")
    public void bind(MediaGroup item) {
        // 任务实体为 null，异常情况
        if (item == null) {
            // A null item leaves the views and taskInfo showing whatever was bound before.
            return;
        }
        taskInfo = item;
        ImageLoader.getInstance().display(item.getCreated(), R.mipmap.ic_logo, imageView);

        descView.setText(item.getBrief());
        // Zero or negative hides the cash view, but its text is still set on the next line either
        // way.
        if (item.countItemsDuration() > 0) {
            cashView.setVisibility(VISIBLE);
        } else {
            cashView.setVisibility(GONE);
        }
        // Concatenating with "" turns the int into text, e.g. 5 becomes "5".
        cashView.setText("" + item.countItemsDuration());
        // A new drawable on each bind keeps the status pills of different items from sharing one
        // mutable background.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(SizeUtils.dp2px(8.0F));
        // Status 0 and 3 get their own text and colour; every other value falls to the last
        // branch.
        if (item.getStatus() == 0) {
            statusView.setText(Strings.resolve("", ""));
            gd.setColor(Color.parseColor(Strings.resolve("", "")));
        } else if (item.getStatus() == 3) {
            statusView.setText(Strings.resolve("", ""));
            gd.setColor(Color.parseColor(Strings.resolve("", "")));
        } else {
            statusView.setText(Strings.resolve("", ""));
            gd.setColor(Color.parseColor(Strings.resolve("", "")));
        }
        statusView.setBackground(gd);
        titleView.setText(item.getDisplayName());
        userCountView.setText(item.getDurationText());
        // Random is seeded with this view's hashCode, so its first nextInt(10) gives the same
        // index from 0 to 9 on every bind. The avatar therefore stays fixed for a view instance as
        // it is reused for different items.
        userIconsView.setImageResource(mHeaderResIds.get(new Random(hashCode()).nextInt(mHeaderResIds.size())));
        // equalsIgnoreCase returns false for a null tag name; the first match wins, and with
        // neither match the tag is hidden.
        if (Strings.resolve("", "").equalsIgnoreCase(taskInfo.getFirstTagName())) {
            tagView.setImageResource(R.drawable.ic_hot);
            tagView.setVisibility(VISIBLE);
        } else if (Strings.resolve("", "").equalsIgnoreCase(taskInfo.getFirstTagName())) {
            tagView.setImageResource(R.drawable.ic_new);
            tagView.setVisibility(VISIBLE);
        } else {
            tagView.setVisibility(GONE);
        }
    }

    /**
     * Leaves the view unchanged for any mode value.
     */
    public void setMode(int mode) {
    }
}
