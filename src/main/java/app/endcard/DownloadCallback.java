package app.endcard;

import app.update.UpdateCallback;

/**
 * The download listener a web tab hands the download manager: the downloads its page started.
 */
public class DownloadCallback implements UpdateCallback {

    final BaseTabView owner;

    public DownloadCallback(BaseTabView owner) {
        this.owner = owner;
    }
}
