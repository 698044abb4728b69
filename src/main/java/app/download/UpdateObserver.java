package app.download;

// An observer of the update download that DownloadManager keeps (UpdateDialog registers itself).
public interface UpdateObserver {
}
