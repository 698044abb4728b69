package app.network.sync;

import app.log.AppUtils;
import app.media.group.MediaGroup;

/**
 * Once a task page is closed, asks the server for the status of the first group whose page was opened
 */
public class ReportUploader {
    private BaseHandler handler;

    public ReportUploader(BaseHandler handler) {
        this.handler = handler;
    }

    public void uploadFirstRecord() {
        for (MediaGroup group : handler.findRules(null)) {
            if (UrlLoader.isLoaded(group)) {
                AppUtils.logDebug("report first record " + group.getId());
                handler.fetchStatus(group.getId(), null);
                return;
            }
        }
    }
}
