/*
 * Compound view, inflated from a layout, showing an icon plus a badge that appears either as a
 * bare dot or as a text count. The mode chosen with setMode decides which badge setCount shows, so
 * the mode must be set before setCount for it to take effect. Images load through ImageLoader2 and
 * are applied in its callback.
 */
package com.norrotor.play.root.ui.base.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotor.play.R;

import app.storage.local.ImageLoader2;

public class ImageTextView extends LinearLayout {

    public static int MODE_POINT = 0;
    public static int MODE_TEXT = 1;

    private ImageView imageView;

    private View redPoint;

    private TextView redPointText;


    /**
     * The dot badge is the default mode.
     */
    private int mode = MODE_POINT;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_image_text, this);
        bindViews();
    }

    private void bindViews() {
        imageView = findViewById(R.id.image);

        redPoint = findViewById(R.id.red_point);

        redPointText = findViewById(R.id.red_point_text);
    }

    /**
     * A count of zero or less hides the active badge with INVISIBLE, keeping its space, while the
     * other badge is GONE. The text is always updated: for example, -3 sets the text "-3" even
     * though it is hidden. A mode matching neither constant leaves both visibilities as they were.
     */
    public void setCount(int count) {
        if (mode == MODE_POINT) {
            redPoint.setVisibility(count <= 0 ? INVISIBLE : VISIBLE);

            redPointText.setVisibility(GONE);
        } else if (mode == MODE_TEXT) {
            redPoint.setVisibility(GONE);

            redPointText.setVisibility(count <= 0 ? INVISIBLE : VISIBLE);
        }
        redPointText.setText("" + count);
    }

    private void showImage(BitmapDrawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImage(int id) {
        // showImage runs only from the loader callback, so the icon changes once loading
        // completes.
        ImageLoader2.getInstance().load(id, drawable -> ImageTextView.this.showImage(drawable));
    }

    public void setImageTint(int color) {
        // Tints only the icon, using a single colour for every view state.
        imageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
