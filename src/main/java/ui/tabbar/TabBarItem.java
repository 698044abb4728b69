/*
 * A bottom tab bar cell that inflates R.layout.tabbar_item and shows an icon, a title and a badge.
 * init stores the normal and selected icon and text color and shows the normal pair.
 * setSelectedState records the state, and refreshView then applies the matching pair. getType
 * returns the type that was passed to init.
 */
package ui.tabbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotor.play.R;

import app.log.AppUtils;

import app.strings.Strings;

public class TabBarItem extends RelativeLayout {
    ImageView mImageView;
    TextView mTextView;
    TextView mRedPointView;

    private int type;
    private int normalImage;
    private int selectedImage;
    private String label;
    private int normalTextcolor;
    private int selectedTextcolor;
    /**
     * 0 means the normal state; any other value selects the selected icon and color.
     */
    private int selectState = 0;

    public TabBarItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tabbar_item, this);
        mImageView = (ImageView) findViewById(R.id.view_image);
        mTextView = (TextView) findViewById(R.id.view_title);
        mRedPointView = (TextView) findViewById(R.id.red_point);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT and weight 1 inside a LinearLayout, each item takes an equal share of
        // the bar.
        layoutParams.weight = 1;
        setLayoutParams(layoutParams);
    }

    private void refreshView(){
        if (selectState == 0) {
            mImageView.setImageResource(normalImage);
            mTextView.setTextColor(normalTextcolor);
        } else {
            mImageView.setImageResource(selectedImage);
            mTextView.setTextColor(selectedTextcolor);
        }
    }


    public void setBadgeCount(int count) {
        AppUtils.logDebug(Strings.decode("", "") + count);
        // A zero or negative count hides the badge with INVISIBLE, which keeps its layout space.
        // The text is still set, so a count of 0 leaves "0" behind the hidden view, while a count
        // of 3 shows "3".
        mRedPointView.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);
        mRedPointView.setText("" + count);
    }

    //初始化 底部item内容
    public void init(int type, int normalImage, int selectedImage, String label, int normalTextcolor, int selectedTextcolor) {
        this.type = type;
        this.normalImage = normalImage;
        this.selectedImage = selectedImage;
        this.label = label;
        this.normalTextcolor = normalTextcolor;
        this.selectedTextcolor = selectedTextcolor;

        mImageView.setImageResource(normalImage);
        mTextView.setText(label);
        mTextView.setTextColor(normalTextcolor);
    }

    //设置当前item选中状态
    public void setSelectedState(int selectState) {
        this.selectState = selectState;
        refresh();
    }

    public int getType() {
        return type;
    }

    public void refresh() {
        // The view update is handed to AppUtils.runInBackground rather than applied directly
        // inside this call.
        AppUtils.runInBackground(() -> refreshView());
    }
}
