package app.download;

// Hears an upload task of DownloadManager: its progress and each change of its state (DownloadTask.STATE_*).
public interface DownloadCallback {
    void onProgress(String url, String filePath, long bytesSent, long totalBytes, long speed);

    void onStateChanged(String url, String filePath, int state, String resultUrl, String message);
}
