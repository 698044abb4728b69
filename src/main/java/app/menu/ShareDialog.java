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
import app.dialogs.queue.DialogHelper;
import app.info.AppInfoUtils;
import app.lifecycle.PageStack;
import app.model2.Account;
import app.model2.Tag;
import bridge.AppBridge;
import bridge.BridgeKeys;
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
        key = BridgeKeys.shareDialogKey;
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
        DialogHelper.show(DialogHelper.imageGrid, itemList, new ImageGridDialog.ItemClickListener() {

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
            EventBus.getInstance().shareWhatsApp(activity, index);
        } else if (telegramKey.equals(title)) {
            EventBus.getInstance().shareTelegram(activity, index);
        } else if (instagramKey.equals(title)) {
            EventBus.getInstance().shareInstagram(activity, index);
        } else if (smsKey.equals(title)) {
            EventBus.getInstance().shareSms(activity, index);
        } else if (moreKey.equals(title)) {
            EventBus.getInstance().shareMore(activity, index);
        }
        Analytics.trackEvent(Strings.get("", ""), Strings.get("", ""), null, title);
    }

    private void shareToApp(String title, String message) {
        Activity activity = PageStack.getInstance().getTopActivity();
        if (whatsAppKey.equals(title)) {
            EventBus.getInstance().shareWhatsApp(activity, null, message);
        } else if (telegramKey.equals(title)) {
            EventBus.getInstance().shareTelegram(activity, null, message);
        } else if (instagramKey.equals(title)) {
            EventBus.getInstance().shareInstagram(activity, null, message);
        } else if (smsKey.equals(title)) {
            EventBus.getInstance().shareSms(activity, message);
        } else if (moreKey.equals(title)) {
            EventBus.getInstance().shareMore(activity, message);
        }
        Analytics.trackEvent(Strings.get("", ""), Strings.get("", ""), null, title);
    }
}
