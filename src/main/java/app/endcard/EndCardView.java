/*
 * Builds a full-size vertical scroll view around an inflated frame holding two images, chosen by
 * the constructor's type value: 1 and 2 select different image pairs, and any other value leaves
 * both images unset. Decoding runs through ImageLoader2. Results are then posted to the main
 * thread, where each ImageView's height is resized to match the screen width at the bitmap's
 * aspect ratio before the drawable is set.
 */
package app.endcard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.storage.local.ImageLoader2;
import app.log.AppUtils;

public class EndCardView extends ConstraintLayout {

    /**
     * Read once in buildLayout during construction, so changing it later has no effect on the
     * images shown.
     */
    private int type;
    private ScrollView scrollView;
    private View frameView;

    public EndCardView(@NonNull Context context, int type) {
        super(context);
        this.type = type;
        buildLayout();
    }

    private void loadImage(int resId, final ImageView imgView) {
        // A non-positive id or a null view, such as when findViewById finds no matching id, skips
        // that image quietly.
        if (resId <= 0 || imgView == null) {
            return;
        }
        ImageLoader2.getInstance().load(resId, new ImageLoader2.Callback() {
            @Override
            public void onLoaded(BitmapDrawable drawable) {
                // The loader can invoke this callback off the main thread, so the view update is
                // always reposted to it.
                setDrawableOnUiThread(imgView, drawable);
            }
        });
    }

    private static void setDrawableOnUiThread(final ImageView imgView, final BitmapDrawable drawable) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setDrawable(drawable, imgView);
            }
        });
    }

    private static void setDrawable(BitmapDrawable drawable, ImageView imgView) {
        // Multiplying before dividing keeps integer precision; a 1080-pixel-wide screen and a
        // 500x1000 bitmap give 1080*1000/500 = 2160.
        int height = AppUtils.getScreenSize().getWidth() * drawable.getBitmap().getHeight() / drawable.getBitmap().getWidth();
        ViewGroup.LayoutParams lp = imgView.getLayoutParams();
        lp.height = height;
        imgView.setLayoutParams(lp);
        imgView.setImageDrawable(drawable);
    }

    private void buildLayout() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView = new ScrollView(getContext());
        scrollView.setLayoutParams(lp);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(true);
        addView(scrollView);

        // Inflated without a parent, so its width and height params are set explicitly before it
        // becomes the ScrollView's single child.
        frameView = LayoutInflater.from(getContext()).inflate(R.layout.endcard_fram, null);
        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameView.setLayoutParams(lp);
        scrollView.addView(frameView);

        ImageView img1 = frameView.findViewById(R.id.img_up);
        ImageView img2 = frameView.findViewById(R.id.img_dn);
        if (type == 1) {
            loadImage(R.drawable.bg_frame_up_shop, img1);
            loadImage(R.drawable.bg_frame_dn_shop, img2);
        } else if (type == 2) {
            loadImage(R.drawable.bg_frame_up_me, img1);
            loadImage(R.drawable.bg_frame_dn_me, img2);
        }
    }
}
