/*
 * A main-screen fragment that fills its content area with an AdView or a TabContainer and drives a
 * set of reward, permission and confirm dialogs through DialogManager. Listeners on several
 * singletons and one EventHub topic are added in onStart and removed in onStop, so their callbacks
 * arrive only while the fragment is started. Callback codes from those sources decide whether to
 * swap in a view, reset ConfigStore or open a dialog. Dialog outcomes in turn dispatch events,
 * record analytics or reset ConfigStore.
 */
package app.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrotor.play.R;
import com.norrotor.play.root.ui.dialog.reward.RewardDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdView;
import app.tabs.TabContainer;
import app.api.Analytics;
import app.ui.base.BaseActivity;
import base.BaseFragment;
import app.log.AppUtils;
import app.config.AppConfig;
import app.dialog.ConfirmDialog;
import dialogqueue.DialogManager;
import app.util2.EventHub;
import app.session3.RenewalGate;
import bootstate.ChangeListener;
import app.permission.PermissionDialog;
import app.prefs.ConstPref;
import app.dialog.NewUserRewardDialog;
import app.referrer.client.InstallReferrerManager;
import app.component.registry.ComponentRegistry;
import api.session.Session;
import app.settings.Settings2;
import store.ConfigStore;
import app.ui.tab.TabManager;
import app.track.ActivityTracker;
import app.strings.Strings;

public class MainFragment extends BaseFragment implements ChangeListener, Session.StateListener, Settings2.Listener, ActivityTracker.Listener, EventHub.MessageListener
{
    View rootView = null;
    /**
     * adView and bannerView also serve as "already inserted" flags. Once one is set, its show
     * method returns early, so each view is placed into the content area at most once per fragment
     * instance.
     */
    AdView adView;
    TabContainer bannerView;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        logMessage(Strings.decode("", ""));
        AppUtils.logWithTimestamp(Strings.decode("", ""));
        return inflater.inflate(com.norrotor.play.R.layout.layout_main, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        registerListeners();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // This mirrors registerListeners exactly, so every listener added in onStart is removed
        // here.
        unregisterListeners();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initAdView();
    }

    private void registerListeners()
    {
        AppConfig.getInstance().addListener(this);
        ConfigStore.getInstance().addListener(this);
        ActivityTracker.getInstance().addListener(this);
        Settings2.getInstance().addListener(this);

        EventHub.getInstance().register(EventHub.TopicNames.TAG, this);
    }

    private void unregisterListeners()
    {
        AppConfig.getInstance().removeListener(this);
        ConfigStore.getInstance().removeListener(this);
        ActivityTracker.getInstance().removeListener(this);
        Settings2.getInstance().removeListener(this);

        EventHub.getInstance().unregister(EventHub.TopicNames.TAG, this);
    }

    @Override
    public void onChange(int previous, int current)
    {
        if (previous == 2)
        {
            showAdView();
        }
        else if (previous == 7)
        {
            postBannerView();
        }
    }

    @Override
    public void onUpdate(int action, int result)
    {
        // Only the pair action 1 with result 1 resets ConfigStore and InstallReferrerManager. Any
        // other combination is ignored.
        if (action == 1 && result == 1)
        {
            ConfigStore.getInstance().reset();
            AppUtils.logDebug(Strings.decode("", ""));
            InstallReferrerManager.getInstance().reset();
        }
    }

    @Override
    public void onStateChange(int count, int result)
    {
        // When the count is 2, the new-user reward query runs first, then the permission check.
        // The result argument is not used.
        if (count == 2)
        {
            registerCallback();
            checkRewardStatus();
        }
    }

    private void showAdView()
    {
        if (adView != null)
        {
            return;
        }
        adView = new AdView(this.getContext());
        Analytics.track(Strings.decode("", ""), Strings.decode("", ""));
        View vessel = this.requireView().findViewById(R.id.content);
        // The content view is replaced by the ad view in place, keeping its layout.
        AppUtils.replaceViewKeepingLayout(vessel, adView);
    }

    private void postBannerView()
    {
        if (bannerView != null)
        {
            return;
        }
        // The banner is built through a background task. showBannerView checks bannerView again
        // because several posts can be queued before the first one runs.
        AppUtils.runInBackground(this::showBannerView);
    }

    void observeRewards()
    {
        // Each value the observer delivers goes to the static showRewardDialog, which acts only on
        // the value 2.
        ConfigStore.getInstance().observe(count ->
        {
            MainFragment.showRewardDialog(count);
        });
    }

    private static void showRewardDialog(int type)
    {
        if (type == 2)
        {
            // ConfigStore is reset before the coin count is read, so the dialog shows the coin
            // value that remains after the reset.
            ConfigStore.getInstance().reset();
            int coins = ConfigStore.getInstance().getSettings().getCoins();
            RewardDialog.RewardParams params = new RewardDialog.RewardParams(3, null, 0, coins);
            DialogManager.show(DialogManager.TYPE_REWARD, params, null);
        }
    }

    private void showBannerView()
    {
        if (bannerView != null)
        {
            return;
        }
        bannerView = new TabContainer(this.getContext());
        View vessel = this.requireView().findViewById(R.id.content);
        AppUtils.replaceViewKeepingLayout(vessel, bannerView);
        // Precondition: the context must resolve to a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) AppUtils.getActivity(getContext());
        activity.applyLightStatusBar(true);
    }

    private void registerCallback()
    {
        // While ConfigStore is disabled, the new-user reward flow never starts.
        if (!ConfigStore.getInstance().isEnabled())
        {
            return;
        }
        DialogManager.getInstance().queryState(DialogManager.TYPE_NEW_USER_REWARD, (int type, boolean code) ->
        {
            onPermissionResult(type, code);
        });
    }

    private void onPermissionResult(int type, boolean granted)
    {
        // The new-user reward dialog opens only when the query reports false for that same dialog
        // type. Claiming records analytics and starts observing rewards. Dismissing resets
        // ConfigStore, and skipping does nothing.
        if (type == DialogManager.TYPE_NEW_USER_REWARD && !granted)
        {
            NewUserRewardDialog.RewardListener callback = new NewUserRewardDialog.RewardListener()
            {
                @Override
                public void onClaim(boolean provided)
                {
                    Analytics.track(Strings.decode("", ""), Strings.decode("", ""));
                    observeRewards();
                }

                @Override
                public void onSkip()
                {

                }

                @Override
                public void onDismiss()
                {
                    ConfigStore.getInstance().reset();
                }
            };
            DialogManager.show(DialogManager.TYPE_NEW_USER_REWARD, null, callback);
        }
    }

    private void checkRewardStatus()
    {
        RenewalGate guard = RenewalGate.getInstance();
        // Both conditions must hold: the gate for 1 has expired and the tab count is not 2.
        // recordTime runs right after the dialog is shown, which restarts the gate so the dialog
        // does not reappear until it expires again.
        if (guard.isExpired(1) && TabManager.getInstance().getCount(Strings.decode("", "")) != 2)
        {
            PermissionDialog.PermissionParams params = new PermissionDialog.PermissionParams(Strings.decode("", ""), null);
            DialogManager.show(DialogManager.TYPE_PERMISSION, params, null);
            guard.recordTime();
        }
    }

    void initAdView()
    {
        showAdView();
    }

    private void logMessage(String message)
    {
        // Each line is prefixed with describeObject(this), which tells this fragment's log lines
        // apart from others.
        AppUtils.logWithTimestamp(AppUtils.describeObject(this) + " " + message);
    }

    @Override
    public void onRequestResult(int i)
    {
        // The banner is posted only for results 2 or 3, and only while the registry reports state
        // 2 for entry 1. For example, a result of 3 with registry state 2 queues the banner, while
        // a result of 1 does nothing.
        if ( i == 3 || i == 2 )
        {
            if (ComponentRegistry.getInstance().getState(1) == 2)
            {
                postBannerView();
            }
        }
    }

    @Override
    public void onMessage(String topic, Message msg)
    {
        if (topic.equals(EventHub.TopicNames.TAG) && msg.what == EventHub.TopicNames.VALUE_1)
        {
            // If msg.obj is not a JSONObject, all three fields stay null and the confirm dialog is
            // still shown with null text.
            String message = null, currency = null, reference = null;
            if (msg.obj instanceof JSONObject)
            {
                // A missing key leaves that field and the ones read after it null
                JSONObject json = (JSONObject) msg.obj;
                try
                {
                    message = json.getString(Strings.decode("", ""));
                    currency = json.getString(Strings.decode("", ""));
                    reference = json.getString(Strings.decode("", ""));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            showConfirmDialog(message, currency, reference);
        }
    }

    private void showConfirmDialog(final String message, String currency, String reference)
    {
        ConfirmDialog.ConfirmParams params = new ConfirmDialog.ConfirmParams(message, reference);
        DialogManager.show(DialogManager.TYPE_CONFIRM, params, new ConfirmDialog.ConfirmListener()
        {
            @Override
            public void onConfirm(boolean agreed)
            {
                if (agreed)
                {
                    ConstPref pref = ConstPref.create();
                    // Agreeing dispatches a newly created ConstPref under CodeNames code 11.
                    // Declining does nothing.
                    EventHub.dispatch(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_11, pref);
                }
            }

            @Override
            public void onDismiss()
            {
                ConfigStore.getInstance().reset();
            }

            @Override
            public void onCancel()
            {
                // Cancelling records the dialog's message and reference as an analytics event.
                Analytics.track(message, reference);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
