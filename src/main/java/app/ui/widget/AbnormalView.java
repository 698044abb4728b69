/*
 * Shows a placeholder for one of four page states (an icon, a description, a button title and an
 * optional refresh indicator), chosen by an integer mode. It turns button clicks into a retry
 * callback plus an analytics event. setMode stores the mode and fills the views through
 * applyContent, and onClick and reportAbnormal both read that stored mode, so setMode should come
 * first. The page name is shared state: reportAbnormal records the name it reports with, and the
 * click handler reuses it.
 */
package app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.api.Analytics;
import app.info.AppInfoUtils;
import app.storage.local.ImageLoader2;
import app.strings.Strings;

public class AbnormalView extends ConstraintLayout implements View.OnClickListener {
    private TextView btnTitleView;
    private ImageView iconView;
    private View buttonView;
    private ImageView refreshView;
    private TextView descText;

    /**
     * Starts in MODE_EMPTY, but the constructor only inflates, so no content is applied until
     * setMode is called.
     */
    private int mode = MODE_EMPTY; //data empty mode
    private OnRetryListener callback;
    /**
     * Page name used for analytics. It is set by setPage or overwritten by each reportAbnormal
     * call, and passed back on click.
     */
    private String page = null;


    /**
     * The four mode values are plain ints compared with ==. Any other value is stored by setMode
     * but changes no content, and reportAbnormal ignores it.
     */
    public static int MODE_EMPTY = 0;

    public static int MODE_OFF_NET = 1;

    public static int MODE_NO_RESP = 2;

    public static int MODE_NONE_TASK = 3;

    public AbnormalView(@NonNull Context context) {
        super(context);
        // Inflates view_abnormal into this layout itself, so the findViewById lookups in initViews
        // must run after this call.
        inflate(context, R.layout.view_abnormal, this);
        initViews();
    }

    private void initViews() {
        iconView = findViewById(R.id.icon);
        descText = findViewById(R.id.desc);

        buttonView = findViewById(R.id.button);
        buttonView.setOnClickListener(this);
        btnTitleView = findViewById(R.id.btn_title);

        refreshView = findViewById(R.id.refresh);
    }

    /**
     * Sets all four parts in one pass so switching mode leaves nothing from the previous mode
     * behind, except the image when drawableId is not positive.
     */
    private void applyContent(int drawableId, String desc, String btnTitle, boolean isCanRetry) {
        setImage(drawableId);
        setDesc(desc);
        setBtnTitle(btnTitle);
        setRefreshable(isCanRetry);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onRetry(mode);
        }
        reportAbnormal(false, page, null, null);
    }

    public void setBtnTitle(String title) {
        // These null checks cover a layout without the matching id; the setters then do nothing.
        if (btnTitleView == null) {
            return;
        }
        btnTitleView.setText(title);
    }

    public void setDesc(String desc) {
        if (descText == null) {
            return;
        }
        descText.setText(desc);
    }

    public void setImage(int resId) {
        if (iconView == null) {
            return;
        }
        // A non-positive id keeps whatever image is already shown instead of clearing it.
        if (resId > 0) {
            ImageLoader2.getInstance().display(resId, iconView);
        }

    }

    public void setMode(int mode) {
        // The mode is stored before any branch, so even an unknown value changes what onClick and
        // reportAbnormal do.
        this.mode = mode;
        if (mode == MODE_OFF_NET) {
            String eventCode = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            String text = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            applyContent(R.drawable.ic_abnormal_off_net, eventCode, text, true);
        } else if (mode == MODE_NO_RESP) {
            String eventCode = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            String text = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            applyContent(R.drawable.ic_abnormal_no_resp, eventCode, text, true);
        } else if (mode == MODE_NONE_TASK) {
            String eventCode = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            String text = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            applyContent(R.drawable.ic_abnormal_none_task, eventCode, text, true);
        } else if (mode == MODE_EMPTY) {
            String eventCode = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            String text = AppInfoUtils.lookupValue(Strings.resolve("", ""));
            applyContent(R.drawable.ic_abnormal_empty, eventCode, text, false);
        }
    }

    public void setRefreshable(boolean refreshable) {
        if (refreshView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden indicator takes no space in the constraint
        // layout.
        refreshView.setVisibility(refreshable ? VISIBLE : GONE);
    }

    public void reportAbnormal(boolean isShow, String pageName, String descEventCode, String descEventData) {
        // An empty or null name falls back to a default, and the result is kept in page so a later
        // click reports the same name. Example: reportAbnormal(true, null, ...) in MODE_OFF_NET
        // stores the default name, and the next click reports under it.
        if (TextUtils.isEmpty(pageName)) {
            pageName = Strings.resolve("", "");
        }

        page = pageName;

        String eventCode = "";

        // Each of the two network modes has separate event codes for showing and clicking, chosen
        // by isShow. Every other mode returns before anything is sent.
        if (mode == AbnormalView.MODE_OFF_NET) {
            eventCode = isShow ? Strings.resolve("", "") : Strings.resolve("", "");
        } else if (mode == AbnormalView.MODE_NO_RESP) {
            eventCode = isShow ? Strings.resolve("", "") : Strings.resolve("", "");
        } else {
            return;
        }

        Analytics.report(eventCode, pageName, descEventCode, descEventData);
    }

    public void setCallback(OnRetryListener callback) {
        this.callback = callback;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public interface OnRetryListener{
        void onRetry(int mode);
    }
}
