/*
 * Receives per-chunk byte progress and numbered status changes for one download URL.
 */
package app.download3;

public interface DownloadListener {
    void onProgress(String url,long chunk,long current,long total);
    void onStatus(String url,int status,String dataPath,String message);
}
