/*
 * Displays one image from the URL in its ImageParams inside a BaseDialog and closes when the image
 * area is tapped. The image view's height is set at content time from the width of the top
 * activity's display.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.lifecycle.PageStack;
import app.storage.local.ImageLoader;
import app.log.AppUtils;

public class LargerDisplayDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imageView;

    @Override
    protected void onSetContent() {
        super.onSetContent();
        this.setContentView(R.layout.dlg_larger_display);
        final ImageParams params = this.getImageParams();
        this.imageView = (ImageView) this.findViewById(R.id.iv_icon);
        // A null or empty URL becomes an empty string before it reaches ImageLoader.
        String imageUrl = TextUtils.isEmpty(params.url) ? "" : params.url;
        ImageLoader.getInstance().display(imageUrl, 0, 640, 20, this.imageView);
        ViewGroup.MarginLayoutParams imageLayoutParams = (ConstraintLayout.LayoutParams) this.imageView.getLayoutParams();
        // Height is the top activity's display width minus AppUtils.dpToPx(50); a 1080-pixel-wide
        // display where that call returns 150 gives 930 pixels.
        imageLayoutParams.height = PageStack.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getWidth() - AppUtils.dpToPx(50.0F);
        this.imageView.setLayoutParams(imageLayoutParams);
        this.findViewById(R.id.cl_image_look).setOnClickListener(this);
    }

    protected ImageParams getImageParams() {
        DialogParams params = super.getParams();
        // Returns null when the dialog was built with any other DialogParams subtype.
        return params instanceof ImageParams ? (ImageParams) params : null;
    }

    public LargerDisplayDialog(@NonNull Context context, DialogParams parmas, DismissListener dismissListener) {
        super(context, parmas, dismissListener);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    public static class ImageParams extends DialogParams {

        public String url;
    }
}
