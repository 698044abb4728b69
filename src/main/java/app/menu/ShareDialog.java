package app.menu;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.Analytics;
import app.channel.EventBus;
import app.dialog.ImageGridDialog;
import dialogqueue.DialogManager;
import app.info.AppInfoUtils;
import app.lifecycle.PageStack;
import app.model2.Account;
import app.model2.Tag;
import app.bridge.AppBridge;
import app.bridge.Route;
import settings.Setting;
import app.strings.Strings;

public class ShareDialog extends BaseSyncHandler {

    public static String chooserKey = Strings.get("", "");
    public static String whatsAppKey = Strings.get("", "");
    public static String telegramKey = Strings.get("", "");
    public static String instagramKey = Strings.get("", "");
    public static String smsKey = Strings.get("", "");
    public static String moreKey = Strings.get("", "");

    {
        key = Route.KEY_6;
        names.addAll(Arrays.asList(chooserKey, whatsAppKey, telegramKey, instagramKey, smsKey, moreKey));
    }

    /**
     * Processes the request.
     */
    @Override
    protected void process(@NonNull Account request, AppBridge context) {
        Tag tag = (Tag) request;
        if (tag.getTitle().equals(chooserKey)) {
            showShareChooser(tag);
        } else if (tag.getPriority() >= 0) {
            shareWithIndex(tag.getTitle(), tag.getPriority());
        } else {
            if (!tag.getName().isEmpty()) {
                shareToApp(tag.getTitle(), tag.getName());
            }
        }
    }

    private void showShareChooser(Tag tag) {
        List<Setting> settings = new ArrayList<>();
        settings.add(new Setting().configure(Strings.get("", ""), whatsAppKey, R.drawable.share_whats));
        settings.add(new Setting().configure(Strings.get("", ""), telegramKey, R.drawable.share_telegram));
        settings.add(new Setting().configure(Strings.get("", ""), instagramKey, R.drawable.share_instagram));
        settings.add(new Setting().configure(Strings.get("", ""), smsKey, R.drawable.share_sms));
        settings.add(new Setting().configure(AppInfoUtils.lookupValue(Strings.get("", "")), moreKey, R.drawable.share_more));
        ImageGridDialog.ItemList itemList = new ImageGridDialog.ItemList(settings);
        DialogManager.show(DialogManager.TYPE_IMAGE_GRID, itemList, new ImageGridDialog.ItemClickListener() {

            @Override
            public void onItemClick(Setting setting, int position) {
                if (tag.getPriority() >= 0) {
                    shareWithIndex(setting.getHint(), tag.getPriority());
                } else {
                    shareToApp(setting.getHint(), tag.getName());
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void shareWithIndex(String title, int index) {
        Activity activity = PageStack.getInstance().getTopActivity();
        if (whatsAppKey.equals(title)) {
            EventBus.getInstance().shareImageByIndex(activity, index);
        } else if (telegramKey.equals(title)) {
            EventBus.getInstance().shareImageByIndexDefault(activity, index);
        } else if (instagramKey.equals(title)) {
            EventBus.getInstance().shareByIndexFallback(activity, index);
        } else if (smsKey.equals(title)) {
            EventBus.getInstance().shareFallback(activity, index);
        } else if (moreKey.equals(title)) {
            EventBus.getInstance().shareCaption(activity, index);
        }
        Analytics.trackEvent(Strings.get("", ""), Strings.get("", ""), null, title);
    }

    private void shareToApp(String title, String message) {
        Activity activity = PageStack.getInstance().getTopActivity();
        if (whatsAppKey.equals(title)) {
            EventBus.getInstance().shareImageToTarget(activity, null, message);
        } else if (telegramKey.equals(title)) {
            EventBus.getInstance().shareImageToDefault(activity, null, message);
        } else if (instagramKey.equals(title)) {
            EventBus.getInstance().shareImage(activity, null, message);
        } else if (smsKey.equals(title)) {
            EventBus.getInstance().openInBackground(activity, message);
        } else if (moreKey.equals(title)) {
            EventBus.getInstance().shareTextInBackground(activity, message);
        }
        Analytics.trackEvent(Strings.get("", ""), Strings.get("", ""), null, title);
    }
}
