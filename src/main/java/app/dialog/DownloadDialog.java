/*
 * Shows a dialog that offers an app, given as a MediaGroup in Params, and starts its download when
 * the action button is tapped. onSetContent binds every view and then calls resetProduct.
 * resetProduct stores the params' product and posts refresh through AppUtils.runInBackground, and
 * refresh hides or fills the price rows and button price from that product. show fills in the app
 * name and icon, and both the close and action buttons dismiss. Params.isValid decides whether the
 * dialog may appear at all.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.MainActivity;
import com.norrotor.play.R;

import java.util.Objects;

import dialogqueue.DialogManager;
import app.info.AppInfoUtils;
import app.lifecycle.PageStack;
import app.media.group.MediaGroup;
import app.tabbar.TabBar;
import app.download3.DownloadManager;
import app.storage.local.ImageLoader;

import app.log.AppUtils;
import app.strings.Strings;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {
    ImageView closeButton;
    TextView titleView;
    TextView descView;
    View pricePanel;
    TextView priceView;
    View appPanel;
    ImageView appIcon;
    TextView appName;
    View actionButton;
    TextView buttonTitle;
    ImageView coinIcon;
    TextView buttonPrice;

    /**
     * True only when DialogManager reports that the referrer, the event and the session are all
     * ready.
     */
    public static boolean canShowDialog() {
        return DialogManager.getInstance().isReferrerReady() &&
                DialogManager.getInstance().isEventReady() && DialogManager.getInstance().isSessionReady();
    }

    /**
     * updatePrice runs before checkArgs, so the price rows are already updated if checkArgs then
     * throws on null params.
     */
    private void refresh() {
        updatePrice();
        checkArgs();
        updateButtonPrice();
    }

    void updateButtonPrice() {
        if (null == product) {
            coinIcon.setVisibility(View.GONE);
            buttonPrice.setVisibility(View.GONE);
        } else {
            buttonPrice.setText(Strings.get("", "") + calcCoins());
        }
    }

    MediaGroup product;

    /**
     * Multiplies the product's progress value by its start time value and casts the result to int,
     * dropping any fraction. For values 2.5 and 3 this gives 7, and with no product the result is
     * 0.
     */
    int calcCoins() {
        if (null == product)
            return 0;
        return (int)(product.getProgressValue() * product.getStartTimeValue());
    }

    /**
     * With no product, the description and price panel are hidden and the app panel is re-anchored
     * under the title. Otherwise the price text is a string followed by the coin count.
     */
    void updatePrice() {
        if (null == product) {
            descView.setVisibility(View.GONE);
            pricePanel.setVisibility(View.GONE);
            // attach the app panel to the title once the price rows are hidden
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) appPanel.getLayoutParams();
            p.topToBottom = R.id.title;
            appPanel.setLayoutParams(p);
        } else {
            priceView.setText(Strings.get("", "") + calcCoins());
        }
    }

    /**
     * refresh reads the view fields, so this must only run once onSetContent has bound them, as
     * resetProduct does.
     */
    void setProduct(MediaGroup product) {
        this.product = product;
        postRefresh();
    }

    void checkArgs() {
        // Throws NullPointerException when the dialog was built without params.
        Objects.requireNonNull(getParams4());
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog. Only the action button starts a download, and only when
        // the params carry a product.
        if (v == closeButton) {
            dismiss();
        } else if (v == actionButton) {
            // the offered app downloads as a task's download button starts it
            MediaGroup app = getParams4().product;
            if (app != null) {
                DownloadManager.getInstance().startDownload(app.getUrl(), app.getTitle(), app.getDescription(), app.getCoverLabel(), app.getExtras());
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        MediaGroup app = getParams4().product;
        if (app != null) {
            appName.setText(app.getDisplayName());
            ImageLoader.getInstance().display(app.getCreated(), R.drawable.ic_def_app, appIcon);
        }
    }

    public DownloadDialog(@NonNull Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);
    }

    /**
     * This is a plain cast: params of another DialogParams type throw ClassCastException. Null
     * params return null, which show and onClick then dereference.
     */
    protected Params getParams4() {
        return (Params) super.getParams();
    }

    void resetProduct() {
        setProduct(getParams4().product);
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_download);
        closeButton = (ImageView)findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(AppInfoUtils.lookupValue(Strings.get("", "")));

        descView = (TextView)findViewById(R.id.desc);
        descView.setText(AppInfoUtils.lookupValue(Strings.get("", "")));
        pricePanel = findViewById(R.id.price_pan);
        priceView = (TextView)findViewById(R.id.price);
        priceView.setText(Strings.get("", ""));

        appPanel = findViewById(R.id.app_pan);
        appIcon = (ImageView)findViewById(R.id.app_icon);
        appName = (TextView)findViewById(R.id.app_name);

        actionButton = findViewById(R.id.button);
        actionButton.setOnClickListener(this);
        buttonTitle = (TextView)findViewById(R.id.btn_title);
        buttonTitle.setText(AppInfoUtils.lookupValue(Strings.get("", "")));
        coinIcon = (ImageView)findViewById(R.id.btn_coin);
        buttonPrice = (TextView)findViewById(R.id.btn_price);
        buttonPrice.setText(Strings.get("", ""));

        // Runs last, after every view that refresh uses has been found.
        resetProduct();
    }

    void postRefresh() {
        AppUtils.runInBackground(() -> refresh());
    }

    public static class Params extends BaseDialog.DialogParams {
        public MediaGroup product;

        public Params(MediaGroup product) {
            this.product = product;
        }

        @Override
        public boolean equals(Object ano) {
            if (null != ano && ano instanceof Params) {
                Params p = (Params) ano;
                return product == p.product;
            }
            return false;
        }

        @Override
        public boolean isValid() {
            if (!canShowDialog()) {
                return false;
            }
            Activity activity = PageStack.getInstance().getTopActivity();
            if (!(activity instanceof MainActivity)) {
                return false;
            }
            int tabId = TabBar.getInstance().getCurTab();
            return tabId == 1;
        }
    }
}
