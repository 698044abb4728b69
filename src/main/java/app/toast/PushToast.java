/*
 * A Toast with its own inflated layout that shows a push title and text, plus either a coin count
 * or a receive button chosen by the push's envelope code. The constructor stores its inputs, then
 * builds and binds the view, so showPush only constructs and shows it. Tapping the layout passes
 * the same push data to the click listener.
 */
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import org.json.JSONException;

import app.strings.Strings;

import app.deeplink.DeepLink2;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import util.DensityUtil;

/**
 * 统一封装 推送 Toast 逻辑
 */

public class PushToast extends Toast implements View.OnClickListener {
    private Context context;
    private ImageView coinIcon;
    private TextView coinText;
    private ClickListener listener;
    private TextView titleView;
    private ConstraintLayout background;
    private TextView contentView;
    private String titleText = "";
    private String contentText = "";
    private DeepLink2 pushData;
    private String receiveText = "";
    private TextView receiveButton;

    /**
     * pushData must be assigned before setupViews, because bindSettings reads it at the end of
     * setup.
     */
    public PushToast(Context context, DeepLink2 pushData, ClickListener clickListener) {
        super(context);
        this.context = context;
        this.pushData = pushData;
        this.listener = clickListener;
        setupViews();
    }

    /**
     * 初始化布局
     */
    private void setupViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Strings.get("", ""));
        View view = inflater.inflate(R.layout.push_toast, null);

        titleView = view.findViewById(R.id.tv_push_title);
        //正文
        contentView = view.findViewById(R.id.tv_push_content);
        //背景
        background = view.findViewById(R.id.cl_push_bg);

        view.setOnClickListener(this);

        coinIcon = view.findViewById(R.id.iv_coin);
        coinText = view.findViewById(R.id.toast_coin);

        receiveButton = view.findViewById(R.id.receive);
        // The label comes from an app info lookup and is set even when bindSettings later hides
        // the button.
        String receiveText = AppInfoUtils.lookupValue(Strings.get("", ""));
        AppUtils.logDebug(Strings.get("", "") + receiveText);
        receiveButton.setText(receiveText);
        // 背景
        GradientDrawable drawable = new GradientDrawable();
        // Rounded background with a 12dp radius; Color.parseColor throws IllegalArgumentException
        // for a colour string it can't parse.
        drawable.setCornerRadius(DensityUtil.dpToPx(context, 12.0F));
        drawable.setColor(Color.parseColor(Strings.get("", "")));
        background.setBackground(drawable);

        setDuration(Toast.LENGTH_LONG);
        // Spans the screen width at the top, 20dp down.
        setGravity((Gravity.TOP | Gravity.FILL_HORIZONTAL), 0, DensityUtil.dpToPx(context, 20.0F));


        setView(view);
        bindSettings();
    }

    private void bindSettings() {
        // With no push data the views keep what the inflated layout gives them.
        if (pushData == null) {
            return;
        }
        boolean hasCoin = false;
        // Code 2 shows the coin icon and the payload count, code 1 shows the receive button, and
        // any other code hides both.
        if (pushData.getEnvelope().getCode() == 2) {
            hasCoin = true;
        }
        coinIcon.setVisibility(hasCoin ? View.VISIBLE : View.GONE);
        coinText.setVisibility(hasCoin ? View.VISIBLE : View.GONE);
        boolean showReceiveButton = false;
        if (pushData.getEnvelope().getCode() == 1) {
            showReceiveButton = true;
        }
        receiveButton.setVisibility(showReceiveButton ? View.VISIBLE : View.GONE);
        if (hasCoin) {
            coinText.setText(String.valueOf(pushData.getEnvelope().getPayload().getCount()));
        }
        // The title comes from the session id and the body from the page title.
        String title = pushData.getSessionId();
        String content = pushData.getPageTitle();

        titleView.setText(title);
        contentView.setText(content);
        AppUtils.logDebug(Strings.get("", "") + title + Strings.get("", "") + content);
    }


    public static void showPush(Context context, DeepLink2 pushData, ClickListener clickListener) throws JSONException {
        PushToast pushToast = new PushToast(context, pushData, clickListener);
        pushToast.show();
    }

    @Override
    public void onClick(View v) {
        // 点击推送回调
        if (listener != null) {
            // Hands back the push data given to the constructor, which may be null.
            listener.onSettings(pushData);
        }
    }


    public interface ClickListener {
        void onSettings(DeepLink2 pushData);
    }
}
