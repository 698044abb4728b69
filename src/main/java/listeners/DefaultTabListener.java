package listeners;

import app.ui.PopupManager;

import app.download3.DownloadManager;

import app.dialog.DownloadDialog;

public class DefaultTabListener implements PopupManager.SessionSource {
    /**
     * Starts the download manager when the dialog may be shown.
     *
     * @return always null
     */
    @Override
    public PopupManager.Session obtainSession(int dlgActionId) {
        if (!DownloadDialog.canShowDialog()) {
            return null;
        }

        DownloadManager.getInstance().start();

        return null;
    }

    @Override
    public void updateSession(int dlgActionId, PopupManager.Session session, boolean debug) {

    }
}
