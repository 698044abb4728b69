/*
 * Tracker that turns callbacks from Settings2, InstallReferrerManager, DataCache, theme mode
 * changes and retry buttons into event codes, logging each one through reportDefault. Initialize
 * adds twelve entries and only then subscribes to those sources. A refresh reports 6 and schedules
 * an AppController refresh on the main thread one second later. Keys and groups are named through
 * EventNames and ModeNames, which fall back to fixed text for unmapped codes.
 */
package app.status2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.control.AppController;

import app.data.DataCache;

import app.network.sync.BaseHandler;

import app.log.AppUtils;

import app.media.group.MediaGroup;

import app.referrer.client.InstallReferrerManager;

import app.settings.Settings2;

import app.strings.Strings;

import app.tracking2.EventTracker;

import app.ui.endcard.EndCardPanel;

import app.ui.theme.ModeListener;

import app.ui.theme.StatusBarStyleNames;

import app.ui.widget.AbnormalView;

import ui.settings.ListSettings;

public class StatusLogger extends EventTracker implements ModeListener, InstallReferrerManager.ReferrerMonitor,
        InstallReferrerManager.ReferrerObserver, Settings2.Refreshable, AbnormalView.OnRetryListener {

    /**
     * Called at the end of initialize, so callbacks arrive only once every entry has been added.
     */
    private void registerListeners() {
        Settings2.getInstance().addRefreshable(this);
        InstallReferrerManager.getInstance().registerMonitor(this);
        InstallReferrerManager.getInstance().registerObserver(this);
        DataCache.getInstance().registerListener(this);
    }

    @Override
    public void onChanged(int phase, List<MediaGroup> args) {
        // Only phase 2 reports 4; the list of groups is not read.
        if (phase == 2) {
            logLine(Strings.text("", "") + BaseHandler.StateLabels.labelFor(phase));
            reportDefault(4);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Modes 2 and 3 report 4; other modes are neither logged nor reported.
        if (mode == 2 || mode == 3) {
            logLine(Strings.text("", "") + StatusBarStyleNames.labels.get(mode));
            reportDefault(4);
        }
    }

    @Override
    public void onRefresh() {
        reportDefault(6);
        // Event 6 is reported before the delayed refresh is queued, 1000 ms ahead.
        AppUtils.runOnMainThreadDelayed(StatusLogger::refreshAll, 1000L);
    }

    @Override
    public void onPhaseChanged(int status) {
        boolean cached = InstallReferrerManager.getInstance().isReady();
        logLine(Strings.text("", "") + BaseHandler.StatusLabels.labelFor(status) + Strings.text("", "") + cached);
        // Readiness picks the rule: ready with status 2 or 3 reports 3, not ready with status 1, 2
        // or 3 reports 4; for example status 1 while ready is only logged.
        if (cached) {
            if (status == 2 || status == 3) {
                reportDefault(3);
            }
        } else if (status == 1 || status == 2 || status == 3) {
            reportDefault(4);
        }
    }

    @Override
    protected void initialize() {
        addEntry(1, 0, 2);
        addEntry(1, 2, 2);
        addEntry(2, 0, 2);
        addEntry(2, 2, 2);
        addEntry(3, 0, 2);
        addEntry(3, 2, 2);
        addEntry(3, 1, 2);
        addEntry(4, 0, 1);
        addEntry(4, 1, 1);
        addEntry(4, 2, 1);
        addEntry(5, 2, 0);
        addEntry(6, 2, 0);
        registerListeners();
    }

    @Override
    public void reportDefault(int what) {
        logLine(Strings.text("", "") + EventNames.eventName(what));
        super.reportDefault(what);
    }

    @Override
    public void onRetry(int id) {
        logLine(Strings.text("", "") + EndCardPanel.Kind.name(id));
        // Only retry id 2 reports 1; other ids are just logged.
        if (id == 2) {
            reportDefault(1);
        }
    }

    public StatusLogger() {
        super(0, false, ListSettings.keyFourth, 2);
    }

    private void logLine(String line) {
        AppUtils.logDebug(Strings.text("", "") + line);
    }

    @Override
    protected String getKeyName(int key) {
        return EventNames.eventName(key);
    }

    /**
     * Static, so the delayed task holds no reference to a StatusLogger instance.
     */
    private static void refreshAll() {
        AppController.getInstance().requestRefresh();
    }

    @Override
    protected String getGroupName(int group) {
        return StatusLogger.ModeNames.modeName(group);
    }

    public interface EventNames {

        Map<Integer, String> eventNames = new HashMap<Integer, String>() {{
            put(0, Strings.text("", ""));
            put(1, Strings.text("", ""));
            put(2, Strings.text("", ""));
            put(3, Strings.text("", ""));
            put(4, Strings.text("", ""));
            put(5, Strings.text("", ""));
            put(6, Strings.text("", ""));
        }

        };


        /**
         * Codes outside 0 to 6 return the fallback text rather than null.
         */
        static String eventName(int event) {
            String name = eventNames.get(event);
            if (name == null) {
                return Strings.text("", "");
            }
            return name;
        }
    }


    public interface ModeNames {

        /**
         * Only modes 0 to 2 are mapped; any other mode gets the fallback text.
         */
        static String modeName(int mode) {
            String name = modeNames.get(mode);
            if (name == null) {
                return Strings.text("", "");
            }
            return name;
        }

        Map<Integer, String> modeNames = new HashMap<Integer, String>() {{
            put(0, Strings.text("", ""));
            put(1, Strings.text("", ""));
            put(2, Strings.text("", ""));
        }
        };
    }

}
