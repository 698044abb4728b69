/*
 * A fixed 140dp square popup showing the pop_load layout with no background drawable, so only the
 * inflated content is drawn; dismiss only delegates to PopupWindow.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.norrotor.play.R;

import app.log.AppUtils;

public class LoadingPopup extends PopupWindow {
    public LoadingPopup(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.pop_load, null);
        setContentView(root);
        setHeight(AppUtils.dpToPx(140));
        setWidth(AppUtils.dpToPx(140));
        setBackgroundDrawable(null);
        ensureContentView();
    }

    private void ensureContentView() {
        View contentView = getContentView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
