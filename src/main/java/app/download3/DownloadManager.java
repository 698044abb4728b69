/*
 * Downloads URLs into per-URL cache files through a pending queue with at most maxConcurrent
 * OkHttp requests at once, and can open a finished APK in the package installer. Public calls post
 * their work to taskRunner, and every change to the queues, the URL maps and activeCount happens
 * inside such posted steps. startNextTask moves a task from pending to active. saveResponseBody
 * streams the body to disk on OkHttp's callback thread, and handleFinished or handleFailure then
 * frees the slot and schedules the next start. Cancelling only sets status 6, which the streaming
 * loop checks after each read.
 */
package app.download3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.download.UpdateObserver;
import app.strings.Strings;
import app.thread.Dispatcher;
import app.update.UpdateCallback;
import okhttp3.Call;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static DownloadManager instance = null;

    /**
     * pendingQueue keeps arrival order and pendingByUrl indexes the same tasks by URL; both must
     * change together, as must the two active structures below.
     */
    private List<DownloadTask> pendingQueue = new ArrayList<>();
    private Map<String, DownloadTask> pendingByUrl = new HashMap<>();
    private OkHttpClient httpClient;
    private List<DownloadTask> activeTasks = new ArrayList<>();
    private  Map<String, DownloadTask> activeByUrl = new HashMap<>();
    private int maxConcurrent = 6;
    /**
     * Counts requests started and not yet handled by handleFinished or handleFailure; it changes
     * only through adjustActiveCount.
     */
    private int activeCount = 0;
    private Dispatcher taskRunner = new Dispatcher();
    private boolean enabled;
    private List<UpdateObserver> observers = new ArrayList<>();
    private UpdateCallback updateCallback;


    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DownloadManager getInstance(){
        if(instance != null){
            return instance;
        }
        synchronized(DownloadManager.class){
            if(instance == null){
                instance = new DownloadManager();
            }
        }
        return instance;
    }
    public DownloadManager(){
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        httpClient = okHttpClientBuilder.connectTimeout(10000L, TimeUnit.MILLISECONDS).readTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(10000L, TimeUnit.MILLISECONDS).build();
    }

    /**
     * A URL that is already pending or active is ignored, and its listener gets no calls. A file
     * already at the URL's cache path is reported as done (status 4) without any request.
     * Otherwise the task enters both pending structures, reports status 1, and a start is
     * scheduled.
     */
    private void enqueueTask(String url, DownloadListener listener){
        if(pendingByUrl.containsKey(url) || activeByUrl.containsKey(url)){
            // 已在队列中或下载中
            return;
        }
        DownloadTask waitingTaskInfo = new DownloadTask(url,DownloadUtils.getCachePath(url),listener);
        File file = new File(waitingTaskInfo.filePath);
        if(file.exists() == true){
            // 文件已经存在了 直接返回
            if (listener != null) {
                listener.onStatus(url,4,waitingTaskInfo.filePath, "");
            }
            return;
        }

        pendingQueue.add(waitingTaskInfo);
        pendingByUrl.put(url,waitingTaskInfo);
        waitingTaskInfo.setStatus(1);
        scheduleNextTask();
    }

    /**
     * An empty or null URL fails at once on the caller's thread with status 5 and no path. Every
     * other URL has its duplicate and cache checks run later, on taskRunner.
     */
    public void download(String url,DownloadListener listener){
        if(TextUtils.isEmpty(url)){
            //下载链接为空

            if (listener != null) {
                listener.onStatus(url,5,null, Strings.decode("",""));
            }
            return;
        }
        taskRunner.post(()->enqueueTask(url,listener));
    }

    /**
     * Each call starts at most one task, the oldest pending one. Every finished or failed task
     * schedules another call, so with 6 active a seventh stays pending until a slot frees.
     */
    private void startNextTask(){
        if(activeCount >= maxConcurrent || pendingQueue.size() <= 0 ){
            // 可下载任务数量为0
            return;
        }
        adjustActiveCount(1);
        DownloadTask task = pendingQueue.get(0);
        pendingQueue.remove(task);
        pendingByUrl.remove(task.url);
        activeTasks.add(task);
        activeByUrl.put(task.url,task);
        startRequest(task);

    }

    private void startRequest(DownloadTask task){
        Request request = new Request.Builder().url(task.url).build();
        httpClient.newCall(request).enqueue(new Callback(){
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException iOException) {
                taskRunner.post(()->handleFailure(task,iOException));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {

                // The whole body is written before the cleanup is posted, so the request counts
                // against maxConcurrent until its file is complete.
                saveResponseBody(response,task);
                // the queue moves on; saveResponseBody has set the task's own status
                taskRunner.post(()->handleFinished(task));
            }

            private void handleFinished(DownloadTask task){
                adjustActiveCount(-1);
                activeByUrl.remove(task.url);
                activeTasks.remove(task);
                scheduleNextTask();
            }

            // setStatus(5) deletes the file and clears the path without notifying. The single
            // report then carries the exception message, and the slot is freed as in
            // handleFinished.
            private void handleFailure(DownloadTask task,IOException iOException){
                task.setStatus(5);
                task.notifyStatus(iOException.getMessage());
                adjustActiveCount(-1);
                activeByUrl.remove(task.url);
                activeTasks.remove(task);
                scheduleNextTask();
            }
        });
    }


    /**
     * Overwrites the task's file and moves the status through 2, then 3 at the first chunk, then 4
     * at the end. Any error gives 5, and a cancel leaves 6. A non-2xx code becomes an IOException
     * whose message is the code, so a 404 reaches the listener as onStatus(url, 5, "", "404")
     * after the file is removed. A null body returns before any status change.
     */
    private void saveResponseBody(Response response,DownloadTask task){
        // 保存对象
        if(response == null){
            return;
        }
        FileOutputStream outputStream = null;
        byte[] buffer = new byte[2048];
        InputStream inputStream = null;

        try {
            ResponseBody body = response.body();
            if(body == null) return;
            if (!response.isSuccessful()) {
                throw new IOException(String.valueOf(response.code()));
            }
            inputStream = body.byteStream();

            // contentLength is -1 when the server sends no length, and listeners get that value as
            // the total.
            task.totalBytes = body.contentLength();
            File file = new File(task.filePath);
            if(!file.exists()){
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            task.setStatus(2);

            while (true) {
                int processSizeI = inputStream.read(buffer);
                    if (processSizeI == -1) {
                    break;
                }
                // Status is checked after each read returns, so a cancel takes effect at the next
                // chunk, and the chunk just read is not written.
                if(task.status != 3 && task.status != 2){
                    // 取消了
                    break;
                }else{
                    // Only the first chunk switches 2 to 3. Listeners therefore get one status-3
                    // report, and from then on notifyProgress, which requires 3, reports every
                    // chunk.
                    if(task.status ==2 ){
                        task.setStatus(3);
                    }
                }
                outputStream.write(buffer,0,processSizeI);
                task.addBytesRead((long)processSizeI);
                task.notifyProgress();
            }
            outputStream.flush();

            if (task.status == 6) {
                // cancelled: the part that came is dropped, so that no later download takes it for the whole file
                task.deleteFile();
            } else {
                task.setStatus(4);
            }
        } catch (Throwable th) {
            task.setStatus(5);
            task.notifyStatus(th.getMessage());
        } finally {
            response.close();
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    // drops the downloads still waiting in the queue
    public void clearPending(){
        taskRunner.post(()->{
            for (DownloadTask task : new ArrayList<>(pendingQueue)) task.setStatus(6);
            pendingQueue.clear();
            pendingByUrl.clear();
        });
    }

    // stops every download: the running ones end at their next chunk, the waiting ones are dropped
    public void cancelAll(){
        taskRunner.post(()->{
            // Running tasks stay in activeTasks until their request returns and handleFinished
            // frees the slot.
            for (DownloadTask task : new ArrayList<>(activeTasks)) task.setStatus(6);
        });
        clearPending();
    }

    public void cancel(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        taskRunner.post(()->cancelTask(url));
    }
    /**
     * A pending task leaves both pending structures and reports 6. An active one only gets status
     * 6 and stays listed until its request returns. Unknown URLs are ignored.
     */
    private void cancelTask(String url){
        if(pendingByUrl.containsKey(url) == false && activeByUrl.containsKey(url) == false){
            // 不再队列中
            return;
        }
        DownloadTask task = pendingByUrl.get(url);
        pendingByUrl.remove(url);
        pendingQueue.remove(task);
        if (task == null) {
            // a running download ends at its next chunk
            task = activeByUrl.get(url);
        }
        if(task != null){
            task.setStatus(6);
        }

    }

    private void scheduleNextTask(){
        taskRunner.post(()->startNextTask());
    }

    /**
     * Logs the new count, the old count and the delta before applying the delta; for example, 2
     * plus 1 logs 3, 2 and 1.
     */
    private void adjustActiveCount(int countI){
        logMessage(Strings.decode("","") + (activeCount+countI) + Strings.decode("","") + activeCount + Strings.decode("","") + countI);
        activeCount += countI;
    }
    private void logMessage(String message){
        if (!enabled) return;
        app.log.AppUtils.logDebug(Strings.decode("","") + message);
    }

    // enabled: the debug build's flag (AppConfig.enabled); the queue logs its steps only then
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // runs what is queued
    public void start() {
        scheduleNextTask();
    }

    public void addObserver(UpdateObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void setListener(UpdateCallback callback) {
        updateCallback = callback;
    }

    // Downloads the APK at downloadUrl and hands it to the package installer.
    public void startDownload(String pageUrl, String name, String description, String downloadUrl, String packageName) {
        logMessage("apk " + name + " (" + packageName + ") from " + downloadUrl + " for " + pageUrl + ": " + description);
        download(downloadUrl, new DownloadListener() {
            @Override
            public void onProgress(String url, long chunk, long current, long total) {
            }

            @Override
            public void onStatus(String url, int status, String dataPath, String message) {
                logMessage("apk " + url + ": " + StatusText.describeStatus(status));
                if (status == 4) {
                    install(dataPath);
                }
            }
        });
    }

    /**
     * The authority packageName + ".files" must belong to a declared FileProvider whose paths
     * cover the cache directory, or getUriForFile throws. NEW_TASK is needed because an
     * application context is not an activity, and the read grant lets the installer open the
     * content URI.
     */
    public static void install(String path) {
        Context context = app.log.AppUtils.getApplication();
        if (context == null || TextUtils.isEmpty(path)) return;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
