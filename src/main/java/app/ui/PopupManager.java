package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import app.config3.TypeRegistry;
import app.dialog.BaseDialog;
import app.log.AppUtils;
import app.track.ActivityTracker;
import dialogqueue.DialogManager;

/**
 * Shows the popups of its sources, one at a time, for the mode of the tab that is on screen:
 * each source asks for the modes of its mask and hands a session when it has one for the current mode.
 */
public class PopupManager implements ActivityTracker.Listener {
    private static PopupManager instance;

    private final Map<SessionSource, Integer> requests = new LinkedHashMap<>();
    private int mode;
    private Session current;

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
            ActivityTracker.getInstance().addListener(instance);
        }
        return instance;
    }

    public void enqueueRequest(SessionSource source, int types) {
        if (source == null) {
            return;
        }
        synchronized (this) {
            requests.put(source, types);
        }
        refresh();
    }

    public int getMode() {
        return mode;
    }

    public synchronized void refresh() {
        if (current != null || mode == 0) {
            return;
        }
        for (Map.Entry<SessionSource, Integer> request : requests.entrySet()) {
            if ((request.getValue() & mode) == 0) {
                continue;
            }
            Session session = request.getKey().obtainSession(mode);
            if (session == null) {
                continue;
            }
            current = session;
            AppUtils.logDebug("popup " + session.type + " for mode " + mode);
            DialogManager.show(session.type, session.params, new SessionCallback(session));
            request.getKey().updateSession(mode, session, true);
            return;
        }
    }

    // presentMode 1: the main screen is on top showing the tab `previous`; 2: it left the top
    @Override
    public void onUpdate(int previous, int presentMode) {
        synchronized (this) {
            mode = presentMode == 1 ? TypeRegistry.typeOf(previous) : 0;
        }
        refresh();
    }

    private void onSessionDismissed(Session session, boolean shown) {
        synchronized (this) {
            if (current == session) {
                current = null;
            }
        }
        if (shown) {
            refresh();
        }
    }

    public interface SessionSource {
        Session obtainSession(int types);

        void updateSession(int type, Session session, boolean result);
    }

    // onDismissed: the popup is on screen; onDismiss: it has closed
    public interface DismissCallback extends BaseDialog.DismissListener {
        void onDismissed();
    }

    public static class Session {
        public final int type;
        public final BaseDialog.DialogParams params;
        public final DismissCallback callback;

        public Session(int type, BaseDialog.DialogParams params, DismissCallback callback) {
            this.type = type;
            this.params = params;
            this.callback = callback;
        }
    }

    private class SessionCallback implements DismissCallback {
        private final Session session;
        private boolean shown;

        SessionCallback(Session session) {
            this.session = session;
        }

        @Override
        public void onDismissed() {
            shown = true;
            if (session.callback != null) {
                session.callback.onDismissed();
            }
        }

        @Override
        public void onDismiss() {
            if (session.callback != null) {
                session.callback.onDismiss();
            }
            onSessionDismissed(session, shown);
        }
    }
}
