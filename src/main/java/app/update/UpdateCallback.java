package app.update;

// The update download's listener that UpdateDialog hands DownloadManager (through ExitDialogHolder).
public interface UpdateCallback {
}
