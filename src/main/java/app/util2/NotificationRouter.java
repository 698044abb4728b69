/*
 * Routes incoming deep-link items to app navigation once two separate readiness signals have
 * arrived. handleIntent parses an Intent and forwards only links whose envelope code is 3, and
 * onItemReceived stores the link as pendingItem. processPending acts only after onStateChange has
 * set registered and onPhaseChanged has set ready, so whichever of the three calls arrives last
 * triggers handling. The payload's action string then selects one of four things: tab navigation
 * with event dispatch, a referrer lookup, a first-delivery web dialog, or opening a URL.
 */
package app.util2;

import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import app.config3.TabRegistry;

import app.deeplink.DeepLink2;

import app.dialog.WebDialog;

import app.lifecycle.PageStack;

import app.media.group.MediaGroup;

import app.referrer.client.InstallReferrerManager;

import api.session.Session;

import store.ConfigStore;

import app.log.AppUtils;

import app.strings.Strings;

public class NotificationRouter implements Session.StateListener, InstallReferrerManager.ReferrerMonitor {

    /**
     * The twelve action names compared against the payload action; their values are fetched from
     * Strings.lookup when the class initializes.
     */
    public static String STATE_1 = Strings.lookup("", "");
    public static String STATE_2 = Strings.lookup("", "");
    public static String STATE_3 = Strings.lookup("", "");
    public static String STATE_4 = Strings.lookup("", "");
    public static String STATE_5 = Strings.lookup("", "");
    public static String STATE_6 = Strings.lookup("", "");
    public static String STATE_7 = Strings.lookup("", "");
    public static String STATE_8 = Strings.lookup("", "");
    public static String STATE_9 = Strings.lookup("", "");
    public static String STATE_10 = Strings.lookup("", "");
    public static String STATE_11 = Strings.lookup("", "");
    public static String STATE_12 = Strings.lookup("", "");
    private static NotificationRouter instance;

    /**
     * Returns the cached instance without locking when it is already set. Otherwise it creates the
     * instance under the class lock, checking again so that concurrent first callers build only
     * one.
     */
    public static NotificationRouter getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (NotificationRouter.class) {
            if (instance == null) {
                instance = new NotificationRouter();
            }
            return instance;
        }
    }

    private static void logDebug(String message) {
        message = Strings.lookup("", "") + message;
        AppUtils.logDebug(message);
    }

    /**
     * Hands the media group's start time and URL, with the context of the top page, to
     * InstallReferrerManager to be persisted.
     */
    private static void openTarget(MediaGroup mediaGroup) {
        InstallReferrerManager.getInstance().persistReferrer(
                PageStack.getInstance().getTop().getContext(),
                mediaGroup.getStartTime(),
                mediaGroup.getUrl(),
                Strings.lookup("", ""));
    }

    private static void openUrl(String target) {
        WebDialog.showUrlDefault(target, false, null);
    }

	/**
	 * Registration happens here, so callbacks from ConfigStore and InstallReferrerManager can
	 * arrive as soon as the singleton is first built.
	 */
	public NotificationRouter() {
        registerListeners();
    }

    private void registerListeners() {
        ConfigStore.getInstance().addListener(this);
        InstallReferrerManager.getInstance().registerMonitor(this);
    }

    // Handles the pending item only once both states have been reached
    private synchronized void processPending() {
        // Logs the three gating values and keeps pendingItem while either flag is unset, so a
        // later readiness callback can retry the same item.
        if (!registered || !ready || pendingItem == null) {
            String message = Strings.lookup("", "") + registered +
                    Strings.lookup("", "") + ready +
                    Strings.lookup("", "") + pendingItem;
            logDebug(message);
            return;
        }

        String state = pendingItem.getEnvelope().getPayload().getAction();
        logDebug(Strings.lookup("", "") + state);

        // Actions 1 to 6 and 10 to 12 all go to handlePending, which performs the per-action
        // navigation. Action 7 goes to the referrer handler, 8 to the first-delivery dialog and 9
        // to the URL opener. Any other action is dropped.
        if(STATE_2.equals(state) || STATE_1.equals(state)) {
            handlePending();
        } else if(STATE_3.equals(state) || STATE_4.equals(state)) {
            handlePending();
        } else if(STATE_5.equals(state) || STATE_6.equals(state)) {
            handlePending();
        } else if(STATE_11.equals(state) || STATE_10.equals(state)) {
            handlePending();
        } else if(STATE_12.equals(state)) {
            handlePending();
        } else if(STATE_7.equals(state)) {
            handleItem(pendingItem);
        } else if(STATE_8.equals(state)) {
            showFirstDelivery();
        } else if(STATE_9.equals(state)) {
            handleLink(pendingItem);
        }

        // Cleared after every dispatch, including an unmatched action, so each item is handled at
        // most once. Because the method is synchronized, competing callbacks cannot handle it
        // twice.
        pendingItem = null;
    }

    /**
     * Uses the payload title as a referrer key. When the title is non-empty and matches are found,
     * only the first match is persisted, on a background task. Otherwise the action is logged and
     * nothing else happens.
     */
    void handleItem(DeepLink2 link) {
        if (link == null) {
            return;
        }

        String state = link.getEnvelope().getPayload().getAction();
        logDebug(Strings.lookup("", "") + state);

        if(TextUtils.isEmpty(link.getEnvelope().getPayload().getTitle())) {
            logDebug(Strings.lookup("", "") + state +
                    Strings.lookup("", ""));
            return;
        }

        String referrer = link.getEnvelope().getPayload().getTitle();
        List<MediaGroup> referrers = InstallReferrerManager.getInstance().findReferrers(referrer);
        if (referrers != null && !referrers.isEmpty()) {
            MediaGroup mediaGroup = referrers.get(0);
            AppUtils.runInBackground(() -> {
                openTarget(mediaGroup);
            });
        } else {
            logDebug(Strings.lookup("", "") + state +
                    Strings.lookup("", "") + referrer +
                    Strings.lookup("", ""));
        }
    }

    /**
     * Resets navigation to the root page, then picks a tab from the action. STATE_1 gives tab 1,
     * STATE_2 and STATE_10 give tab 2, STATE_6 and STATE_12 give the initial tab, and STATE_3, 4,
     * 5 and 11 give tab 3. Actions 7 to 9 change nothing beyond the pop.
     */
    void handlePending() {
        if (pendingItem == null) {
            return;
        }

        String state = pendingItem.getEnvelope().getPayload().getAction();
        logDebug(Strings.lookup("", "") + state);

        PageStack.getInstance().popToRoot();

        if(STATE_1.equals(state)) {
            EventHub.dispatchWhat(EventHub.TagNames.TAG,
                    TabRegistry.indexOfTab(1));
        } else if(STATE_2.equals(state) || STATE_10.equals(state)) {
            EventHub.dispatchWhat(EventHub.TagNames.TAG,
                    TabRegistry.indexOfTab(2));

            if(STATE_10.equals(state)) {
                // STATE_10 also dispatches a mode event whose argument is the string form of the
                // payload extras.
                EventHub.dispatch(EventHub.ModeNames.TAG,
                        EventHub.ModeNames.VALUE_1,
                        pendingItem.getEnvelope().getPayload().getExtras().toString());

            }
        } else if(STATE_6.equals(state) || STATE_12.equals(state)) {
            TabRegistry.showInitialTab();

            if(STATE_12.equals(state)) {
                // STATE_12 additionally dispatches a code event carrying the extras string.
                EventHub.dispatch(EventHub.CodeNames.TAG,
                        EventHub.LevelNames.VALUE_1,
                        pendingItem.getEnvelope().getPayload().getExtras().toString());
            }
        } else if(STATE_3.equals(state) || STATE_11.equals(state) ||
                STATE_4.equals(state) || STATE_5.equals(state)) {
            EventHub.dispatchWhat(EventHub.TagNames.TAG,
                    TabRegistry.indexOfTab(3));

            // Within the tab-3 group, STATE_4 and STATE_5 send fixed codes and STATE_11 sends a
            // code with the extras string; STATE_3 only switches the tab.
            if (STATE_4.equals(state)) {
                EventHub.dispatchWhat(EventHub.CodeNames.TAG,
                        EventHub.CodeNames.CODE_3);
            } else if (STATE_5.equals(state)) {
                EventHub.dispatchWhat(EventHub.CodeNames.TAG,
                        EventHub.CodeNames.CODE_5);
            } else if(STATE_11.equals(state)) {
                EventHub.dispatch(EventHub.CodeNames.TAG,
                        EventHub.CodeNames.CODE_9,
                        pendingItem.getEnvelope().getPayload().getExtras().toString());
            }
        }
    }

    /**
     * A new link replaces any item still waiting, so only the latest link is handled once both
     * flags are set. A null link is logged and ignored, leaving the existing pending item in
     * place.
     */
    public void onItemReceived(DeepLink2 link) {

        if (link == null) {
            logDebug(Strings.lookup("", ""));
            return;
        }

        logDebug(Strings.lookup("", "") + link.getUserId());
        pendingItem = link;
        processPending();
    }

    @Override
    public void onPhaseChanged(int state) {
        // Only phases 2 and 3 set ready, and nothing here clears it, so later items are processed
        // right away once registered is also true.
        if (state == 2 || state == 3) {
            ready = true;
            processPending();
        }
    }

    /**
     * Looks up referrers of one type, passing 2, and shows the first result in the default
     * referrer web dialog from a background task. The referrer cache is cleared when that dialog
     * reports it has finished.
     */
    void showFirstDelivery() {
        List<MediaGroup> referrers = InstallReferrerManager.getInstance()
                .getReferrersByType(Strings.lookup("", ""), 2);
        if (referrers != null && !referrers.isEmpty()) {
            MediaGroup mediaGroup = referrers.get(0);
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    WebDialog.showReferrerDefault(mediaGroup.getStartTime(), mediaGroup.getUrl(),
                            false, new WebDialog.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            InstallReferrerManager.getInstance().clearCache();
                        }
                    });
                }
            });
        } else {
            logDebug(Strings.lookup("",
                            ""));
        }
    }

    @Override
    public void onStateChange(int newState, int previousState) {
        // Any new state of 2 or higher sets registered; previousState is not consulted.
        if (newState >= 2) {
            registered = true;
            processPending();
        }
    }

    /**
     * Intents that DeepLink2 cannot turn into a link, and links with any envelope code other than
     * 3, are ignored.
     */
    public void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        DeepLink2 link = DeepLink2.fromIntent(intent);
        if (link != null && link.getEnvelope().getCode() == 3) {
            onItemReceived(link);
        }
    }

    /**
     * Requires a non-empty payload URL, then opens it through WebDialog's default URL view on a
     * background task.
     */
    void handleLink(DeepLink2 link) {
        if (link == null || TextUtils.isEmpty(link.getEnvelope().getPayload().getUrl())) {
            logDebug(Strings.lookup("",
                            ""));
            return;
        }

        link.getSessionId();
        String target = link.getEnvelope().getPayload().getUrl();
        link.getEnvelope().getPayload().getTitle();

        AppUtils.runInBackground(() -> {
            openUrl(target);
        });
    }

    /**
     * Latest link awaiting handling; onItemReceived writes it and processPending clears it.
     */
    DeepLink2 pendingItem;
    /**
     * Set by onStateChange and onPhaseChanged respectively. Both must be true before
     * processPending acts.
     */
    boolean registered;
    boolean ready;

}
