package earn.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.AppUtils;
import app.storage.local.ImageLoader2;

/**
 * A reward chip of the earn title: an icon, a value and the amount it can grow to.
 */
public class AmountView extends LinearLayout {

    public static final int TASK_AMOUNT_ID = View.generateViewId();
    public static final int INVITE_AMOUNT_ID = View.generateViewId();

    private final ImageView iconView;
    private final TextView valueView;
    private final TextView amountView;

    public AmountView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = AppUtils.dpToPx(20f);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        valueView = new TextView(context);
        valueView.setTextColor(Color.parseColor("#212121"));
        valueView.setTypeface(Typeface.DEFAULT_BOLD);
        valueView.setTextSize(16);
        valueView.setPadding(AppUtils.dpToPx(4f), 0, AppUtils.dpToPx(4f), 0);
        addView(valueView);
        amountView = new TextView(context);
        amountView.setTextColor(Color.parseColor("#757575"));
        amountView.setTextSize(12);
        addView(amountView);
    }

    public void setIcon(int resId) {
        ImageLoader2.getInstance().display(resId, iconView);
    }

    public void setValue(int value) {
        valueView.setText(String.valueOf(value));
    }

    public void setAmount(int amount) {
        amountView.setText("/" + amount);
    }
}
