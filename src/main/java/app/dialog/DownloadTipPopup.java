/*
 * Bottom-anchored download prompt built entirely in code: a rounded dark bar holding an icon, a
 * message, a download button and a close button. The popup registers with EventHub for one tag
 * when it is built and again on each showAsDropDown. The dismiss listener set by showAsDropDown
 * unregisters it. showWithUrl stores the URL that onMessage later hands to DownloadManager when
 * the matching action value arrives. The download button clears pending downloads, records the
 * click and dismisses the popup.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotor.play.R;

import java.util.HashMap;

import app.api.Analytics;
import app.config3.UiColors;
import app.download3.DownloadManager;
import app.util2.EventHub;
import app.strings.Strings;
import app.log.AppUtils;

public class DownloadTipPopup extends PopupWindow implements EventHub.MessageListener {
    private String downloadUrl;
    public String trackingId ;

    @SuppressLint("ResourceType")
    public DownloadTipPopup(Context context,int bottomMargin,boolean needCalcNavHeight) {
        RelativeLayout rootView = new RelativeLayout(context);

        int popupHeight = AppUtils.dpToPx(48);

        // 创建主容器（横向排列）
        LinearLayout container = new LinearLayout(context);

        RelativeLayout.LayoutParams popupParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, popupHeight);
        // The same bottom offset is added to the popup height, so the bar sits at the top of the
        // popup with the offset as empty space under it. At 48dp and density 2 (96 px), with a 100
        // px margin and no navigation bar, the popup is 196 px tall.
        popupParam.bottomMargin = bottomMargin+(needCalcNavHeight?AppUtils.getNavigationBarHeight():0);
        popupParam.leftMargin = AppUtils.dpToPx(12);
        popupParam.rightMargin = AppUtils.dpToPx(12);
        container.setLayoutParams(popupParam);
        // 背景设置（圆角 + 背景色）
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(AppUtils.dpToPx(12));
        background.setColor(AppUtils.toOpaqueColor(0x222222));
        container.setBackground(background);

        // 阴影
        container.setElevation(AppUtils.dpToPx(4));
        container.setGravity(Gravity.CENTER_VERTICAL);

        // 下载图标
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(24), AppUtils.dpToPx(24));
        iconParam.leftMargin = AppUtils.dpToPx(16);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_download);
        icon.setLayoutParams(iconParam);
        container.addView(icon);

        // 文本
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(-1, -2);
        // Weight 1 with the -1 width lets the message take whatever width the icon and the two
        // buttons leave.
        textParam.weight = 1;
        textParam.leftMargin = AppUtils.dpToPx(8);
        textParam.rightMargin = AppUtils.dpToPx(8);
        TextView tipText = new TextView(context);
        tipText.setTextSize(14);
        tipText.setText(Strings.get("",""));

        tipText.setTextColor(AppUtils.toOpaqueColor(0xFFFFFF));
        tipText.setLayoutParams(textParam);
        container.addView(tipText);

        // 下载按钮
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(70), AppUtils.dpToPx(28));
        btnParam.rightMargin = AppUtils.dpToPx(8);
        TextView downloadBtn = new TextView(context);
        downloadBtn.setLayoutParams(btnParam);

// 创建按钮背景 drawable
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(AppUtils.dpToPx(14)); // 圆角按钮（高度一半）
        buttonBackground.setColor(AppUtils.toOpaqueColor(UiColors.primaryColor)); // 按钮背景颜色
        downloadBtn.setBackground(buttonBackground);

// 设置其他样式
        downloadBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        downloadBtn.setGravity(Gravity.CENTER);
        downloadBtn.setText(Strings.get("",""));
        downloadBtn.setTextColor(AppUtils.toOpaqueColor(0xFFFFFF));
        downloadBtn.setTextSize(14);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logDebug(Strings.get("",""));
                Analytics.track(Strings.get("",""),Strings.get("",""));
                onDownloadClick();
            }
        });
        container.addView(downloadBtn);
        // 关闭按钮
        LinearLayout.LayoutParams closeParam = new LinearLayout.LayoutParams(AppUtils.dpToPx(40), AppUtils.dpToPx(40));
        closeParam.rightMargin=AppUtils.dpToPx(4);
        ImageView closeIcon = new ImageView(context);
        closeIcon.setImageResource(R.drawable.ic_close_3);
        closeIcon.setLayoutParams(closeParam);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.track(Strings.get("",""),Strings.get("",""));
                dismiss();
            }
        });
        container.addView(closeIcon);



        // 设置到主布局
        rootView.addView(container);
        rootView.setGravity(Gravity.BOTTOM);

        setContentView(rootView);
        // Uses the same offset expression as the bar's bottom margin so the two stay in step.
        setHeight(popupHeight+bottomMargin+(needCalcNavHeight?AppUtils.getNavigationBarHeight():0));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Not focusable, so the popup does not take input focus from the window it is shown over.
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.take_photo_anim);
        // Registers at construction, so a popup that is never shown still receives EventHub
        // messages.
        registerReceiver();
    }


    @Override
    public void showAsDropDown(View anchor) {
        // A second call while showing returns early, so it neither re-registers nor tracks the
        // impression again.
        if(isShowing()){
            return;
        }
        registerReceiver();
        super.showAsDropDown(anchor,17,0,0);
        Analytics.track(Strings.get("",""),Strings.get("",""));
        // Set on every show; this listener is what unregisters from EventHub when the popup
        // closes.
        setOnDismissListener(() -> onPopupDismissed());
    }

    void onDownloadClick() {
        // Clears pending downloads before dismissing. trackingId is read at click time, so it must
        // be set before the button is pressed for it to appear in the event.
        DownloadManager.getInstance().clearPending();
        Analytics.trackEventWithParams(Strings.get("",""),Strings.get("",""), new HashMap<String,String>(){
            {
                put(Strings.get("",""),trackingId);
            }
        });
        dismiss();
    }

    /**
     * Stores the URL that onMessage uses later; showing the popup does not start a download by
     * itself.
     */
    public void showWithUrl(View anchor, String downloadUrl) {
        this.downloadUrl = downloadUrl;
        showAsDropDown(anchor);
    }


    @Override
    public void onMessage(String tag, Message obj) {
        if(tag.equals(EventHub.ActionNames.TAG)){
           AppUtils.logDebug(Strings.get("","")+downloadUrl);
            // Downloads only for the VALUE_1 action and only once a URL has been given; each
            // matching message calls download again, with a DelegateHolder wrapping this popup.
            if(EventHub.ActionNames.VALUE_1==obj.what && !TextUtils.isEmpty(downloadUrl)){
                DownloadManager.getInstance().download(downloadUrl,new DelegateHolder(DownloadTipPopup.this));
            }
        }
    }

    private void onPopupDismissed(){
        unregisterReceiver();
    }

    // the dismiss unregisters, so each show registers again; never twice
    void registerReceiver(){
        unregisterReceiver();
        EventHub.getInstance().register(EventHub.ActionNames.TAG,this);
    }

    void unregisterReceiver(){
        EventHub.getInstance().unregister(EventHub.ActionNames.TAG,this);
    }
}
