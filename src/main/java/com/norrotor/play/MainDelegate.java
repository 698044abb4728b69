/*
 * Holds the startup and event-routing logic behind MainActivity. initSdks sets up logging, config
 * metadata, activity tracking, downloads, Firebase and a messaging SDK. onIntentReceived tracks
 * and routes the launch intent. setupRootUi clears a config store and puts MainFragment in the
 * root container. A back key-up broadcasts on the first press and kills the process on a repeat
 * inside the throttle window. As a SettingsListener it turns code-1 deep links that carry a title
 * into a referrer fetch and, on success, a reward dialog. Activity results go to four receivers in
 * a fixed order.
 */
package com.norrotor.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import java.util.List;

import app.log.AppUtils;

import app.config3.AppConfig;

import ads.AdView;

import app.media.group.MediaGroup;

import app.util2.MessageBus;
import app.util2.NotificationRouter;

import dialogqueue.DialogManager;

import app.channel.EventBus;

import app.referrer.client.InstallReferrerManager;

import app.api.Analytics;

import app.info.AppInfoManager;

import changes.ChangeListener;

import app.deeplink.DeepLink2;

import app.download3.DownloadManager;

import app.main.MainFragment;

import app.toast.PushManager;
import app.toast.SettingsListener;

import app.bitmap.ImagePicker;

import app.strings.Strings;

import app.lifecycle.ActivityTracker;

public class MainDelegate implements SettingsListener {

    /**
     * Blocks the calling thread (posted to the main thread) for 500 ms, then ends the whole
     * process. If the sleep is interrupted, the trace is printed and the exit still happens.
     */
    private static void exitApp() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        System.exit(0);
    }

    private void initRootUi(FragmentActivity activity) {
        logTagged(Strings.get(
                "",
                ""));
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // A commit after the state is saved would throw, so the fragment is skipped in that case.
        // MainFragment then stays absent until a later call.
        if (fragmentManager == null ||
                fragmentManager.isStateSaved() ||
                fragmentManager.isDestroyed()) {
            return;
        }

        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        // replace drops any fragment already in R.id.root, so repeated calls do not stack
        // fragments.
        fragmentTransaction.replace(R.id.root, new MainFragment());
        fragmentTransaction.commit();

        logTagged(Strings.get(
                "",
                ""));
    }

    private static void showReward(MediaGroup mediaGroup, boolean success) {
        if (!success) {
            return;
        }
        // The dialog type comes from the first typed item in the group.
        int type = mediaGroup.findFirstTyped().getType();

        DialogManager.show(DialogManager.TYPE_REWARD, new RewardDialog.RewardParams(type,
                mediaGroup,
                0,
                0), null);
    }

    @Override
    public void onSettings(DeepLink2 parsed) {

        // Only envelopes with code 1 go on; any other code is ignored.
        if (parsed.getEnvelope().getCode() != 1) {
            return;
        }

        String referrer = parsed.getEnvelope().getPayload().getTitle();
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        // A null or empty result stops here; otherwise only the first matching group is rewarded.
        List<MediaGroup> mediaGroups = InstallReferrerManager.getInstance().findReferrers(referrer);
        if (mediaGroups == null || mediaGroups.isEmpty()) {
            return;
        }

        MediaGroup mediaGroup = mediaGroups.get(0);

        // The captured group is rewarded only if the fetch callback reports success.
        InstallReferrerManager.getInstance().fetchReferrer(referrer, success -> showReward(mediaGroup, success));
    }

    protected void handleIntent(Intent intent) {
        NotificationRouter.getInstance().handleIntent(intent);
        PushManager.getInstance().handleIntent(intent);
    }

    protected void onIntentReceived(Activity activity, Intent intent) {

        // Null when the intent has no data URI; it is passed to analytics as it is.
        String action = intent.getDataString();
        Analytics.track(
                Strings.get(
                        "",
                        ""),
                Strings.get(
                        "",
                        ""),
                null,
                action);

        // This delegate, a SettingsListener, is handed to the push manager together with the
        // activity class and intent.
        PushManager.getInstance().init(this, activity.getClass(), intent);
        NotificationRouter.getInstance().handleIntent(intent);
        app.messaging.SdkFacade.attachActivity(activity);
    }

    protected void initSdks(Context context) {

        // Goes first because later steps use AppUtils.getApplication and its loggers.
        AppUtils.init(context);
        // Must come before AppConfig.enabled, configKey and defaultUrl are read below.
        AppConfig.loadMetaData();

        AppUtils.logWithTimestamp(Strings.get(
                "",
                ""));
        logTagged(Strings.get(
                "",
                ""));

        ActivityTracker.getInstance().register();

        // The enabled flag is set before start so the manager starts in the configured state.
        DownloadManager.getInstance().setEnabled(AppConfig.enabled);
        DownloadManager.getInstance().start();

        com.google.firebase.FirebaseApp.initializeApp(AppUtils.getApplication());
        // Crash collection is the inverse of AppConfig.enabled. When enabled is true, collection
        // is off.
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!AppConfig.enabled);
        app.messaging.SdkFacade.init(context, new app.core.AppConfig(AppConfig.configKey), new app.messaging.SdkLoginLogger());

        AppInfoManager.getInstance().reportAppInfo();

        AppUtils.logDebug(String.format(Strings.get("",
                        ""),
                Strings.get("",
                        ""),
                Integer.valueOf(18)));

        Analytics.setProperty(Strings.get(
                        "",
                        ""),
                Strings.get(
                        "",
                        ""));

        AppUtils.logLong(Strings.get("",
                        "") + AppConfig.defaultUrl,
                true);
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {

        // A false shouldRun marks the first press. It only broadcasts the active throttle state
        // and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First back press only notifies; a repeated one within the throttle window exits
            if (!MessageBus.Throttle.shouldRun()) {
                MessageBus.broadcast(MessageBus.Throttle.TAG, MessageBus.Throttle.STATE_ACTIVE);
                return false;
            }

            // Exit is posted to the main thread; true lets MainActivity pass the event to super.
            AppUtils.runOnMainThread(MainDelegate::exitApp);
            return true;
        }

        // Non-back keys return true, so MainActivity always forwards them to super.onKeyUp.
        return true;
    }

    /**
     * Each result goes, in this order, to ads, the event bus, the image picker and the change
     * listener. None of them can stop the others.
     */
    protected void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AdView.getInstance().onActivityResult(requestCode, resultCode, data);
        EventBus.onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        ChangeListener.getInstance().dispatch(activity, requestCode, resultCode, data);
    }

    public void setupRootUi(FragmentActivity activity) {
        logTagged(Strings.get(
                "",
                ""));

        // The store is cleared each time the status bar becomes ready, before the root fragment is
        // rebuilt.
        app.config.AppConfig.getInstance().clearStore();

        initRootUi(activity);
    }

    private void logTagged(String message) {
        AppUtils.logDebug(Strings.get(
                "",
                "") + message);
    }

    /**
     * Empty hook called from MainActivity.onResume.
     */
    protected void onResumed() {
    }

    protected void onDestroyed() {
    }

    /**
     * Sends the same active-throttle broadcast as a first back key-up, but never exits.
     */
    public void handleBackPress() {
        MessageBus.broadcast(MessageBus.Throttle.TAG, MessageBus.Throttle.STATE_ACTIVE);
    }

    protected void onPaused() {
    }

}
