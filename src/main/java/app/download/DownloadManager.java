/*
 * Queues file uploads and runs them through one shared OkHttp client, at most maxActive at a time.
 * enqueueTask checks the file and adds a task to the pending list and path map. startNext moves
 * the head of that list into the active collections and hands it to executeTask, which builds
 * either a raw-file request (mode 1) or a multipart request and enqueues it. The OkHttp callbacks
 * settle the task's state, free the slot and call startNext again, so the queue drains itself. All
 * four collections and activeCount change under the one write lock, and a file path identifies a
 * task in both maps.
 */
package app.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

import app.log.AppUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.strings.Strings;

public class DownloadManager {
    /**
     * Created lazily by getInstance; the constructor is public, so separately built managers keep
     * their own queues and client.
     */
    private static DownloadManager instance;
    /**
     * Waiting tasks in first-in, first-out order; pendingByPath indexes the same tasks by
     * filePath, and the two must always be updated together.
     */
    private List<DownloadTask> pendingTasks = new ArrayList<>();
    private Map<String, DownloadTask> pendingByPath = new HashMap<>();
    /**
     * Tasks whose request has been handed to executeTask; kept in step with activeByPath.
     */
    private List<DownloadTask> activeTasks = new ArrayList<>();
    private Map<String, DownloadTask> activeByPath = new HashMap<>();
    /**
     * Only the write lock is taken in this class, so every access is exclusive; it is reentrant,
     * so a task callback fired under it can call back into the manager on the same thread.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Concurrency limit checked in startNext; with 1, uploads run strictly one after another.
     */
    private int maxActive = 1;
    /**
     * Slots in use: incremented in startNext and decremented once per finished request, but not in
     * cancelTask, so a cancelled active task holds its slot until OkHttp reports the cancelled
     * call's failure.
     */
    private int activeCount = 0;
    private OkHttpClient httpClient;

    /**
     * Every request gets 10-second connect, read and write timeouts, so each write of a large body
     * must finish within that window.
     */
    public DownloadManager() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The unsynchronized check serves the common case; the second check inside the class lock
     * stops two racing threads from both creating an instance.
     */
    public static DownloadManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
            return instance;
        }
    }

    /**
     * Progress listener for multipart uploads: stores the three values from the listener on the
     * task and forwards them to its callback. It takes no lock.
     */
    private void updateProgress(DownloadTask task, long bytesReaded, long contentLength, long speed) {
        log(Strings.decode("", "") + task.filePath + Strings.decode("", "") + bytesReaded + Strings.decode("", "") + contentLength + Strings.decode("", "") + speed);
        task.downloadedBytes = bytesReaded;
        task.totalBytes = contentLength;
        task.speed = speed;
        if (task.callback != null) {
            task.callback.onProgress(task.key, task.filePath, bytesReaded, contentLength, speed);
        }
    }

    /**
     * Builds the mode 1 request: the file's bytes form the whole body, wrapped so dispatchProgress
     * sees progress. executeTask calls it only for mode 1, so the POST branch is the one taken
     * from there.
     */
    private Request buildFileCall(DownloadTask task) {
        // 1. 准备文件请求体
        MediaType MEDIA_TYPE = MediaType.parse(Strings.decode("", ""));
        // The file is read when OkHttp writes the body, not here; enqueueTask checked only that it
        // existed at queue time.
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE, new File(task.filePath));

        // 2. 准备带进度监听的请求体
        ProgressRequestBody.ProgressListener listener = (totalBytesSent, totalBytesExpected, progress) -> dispatchProgress(task, totalBytesSent, totalBytesExpected, progress);

        ProgressRequestBody progressBody = new ProgressRequestBody(fileBody, listener);

        // 3. 构建请求
        Request.Builder builder = null;

        if (task.mode == 1) {
            builder = new Request.Builder().url(task.key).post(progressBody);
        } else {
            builder = new Request.Builder().url(task.key).put(progressBody);
        }

        builder.header(Strings.decode("", ""), Strings.decode("", ""));

        Request request = builder.build();
        return request;
    }



    /**
     * Starts at most one pending task per call, and only while a slot is free. The slot is claimed
     * and the task moved to active before unlocking, so a concurrent call cannot start the same
     * task; executeTask then runs outside the lock.
     */
    private void startNext() {
        lock.writeLock().lock();

        if (this.activeCount < this.maxActive && this.pendingTasks.size() > 0) {
            adjustActiveCount(1);
            // Taking the head keeps tasks starting in the order enqueueTask added them.
            DownloadTask task = this.pendingTasks.get(0);
            this.pendingTasks.remove(task);
            this.pendingByPath.remove(task.filePath);
            this.activeTasks.add(task);
            this.activeByPath.put(task.filePath, task);
            lock.writeLock().unlock();
            this.executeTask(task);
        } else {
            lock.writeLock().unlock();
        }
    }

    /**
     * Takes no lock itself; every caller already holds the write lock.
     */
    private void adjustActiveCount(int delta) {
        log(Strings.decode("", "") + (activeCount + delta) + Strings.decode("", "") + this.activeCount + Strings.decode("", "") + delta);
        this.activeCount += delta;
    }

    /**
     * Runs inside onResponse with the write lock held, so the task's callback fires under that
     * lock. Mode 1 with HTTP 200 completes without reading the body. Every other response
     * completes only if its body is JSON whose integer field reads 0 and which holds the expected
     * object; for example, mode 1 with HTTP 500 is not an error by itself and is parsed like a
     * mode 0 reply.
     */
    private void handleResponse(Response response, DownloadTask task) {
        if (task == null) {
            return;
        }
        String errmsg = null;

        if (response != null && response.body() != null) {
            // 方式1：状态码 200 即完成，不解析结果
            if (task.mode == 1 && response.code() == HttpURLConnection.HTTP_OK) {
                task.setState(DownloadTask.STATE_COMPLETED, errmsg);
                return;
            } else {// 方式2：解析返回结果
                ResponseBody resultBody = response.body();
                if(resultBody == null){
                    errmsg = Strings.decode("", "");
                    task.setState(DownloadTask.STATE_ERR, errmsg);
                } else {
                    try {
                        // string() consumes the body; an IOException here, or a JSONException from
                        // malformed text, lands in the catch and becomes the error message.
                        String bodyStr = resultBody.string();
                        log(Strings.decode("", "") + task.filePath + Strings.decode("", "") + bodyStr);
                        if (bodyStr.isEmpty()) {
                            errmsg = Strings.decode("", "");
                        } else {
                            JSONObject resObj = new JSONObject(bodyStr);
                            // An absent or non-numeric value reads as -1, which counts as failure.
                            int code = resObj.optInt(Strings.decode("", ""), -1);
                            if (code == 0) {
                                JSONObject data = resObj.optJSONObject(Strings.decode("", ""));
                                if (data != null) {
                                    // optString gives an empty string rather than null when the
                                    // field is absent, and the task still completes.
                                    task.resultUrl = data.optString(Strings.decode("", ""));
                                    task.setState(DownloadTask.STATE_COMPLETED, errmsg);
                                    return;//ok
                                }
                            }
                            // Reached when the code is not 0 or the object is missing; the message
                            // carries both the code and the raw body.
                            errmsg = Strings.decode("", "") + code + Strings.decode("", "") + bodyStr;
                        }
                    } catch (Exception je) {
                        je.printStackTrace();
                        errmsg = Strings.decode("", "") + je.getMessage();
                    }
                }
            }
        } else {
            errmsg = Strings.decode("", "");
        }
        // Shared exit for every branch above that did not return.
        task.setState(DownloadTask.STATE_ERR, errmsg);
        log(Strings.decode("", "") + errmsg);
    }


    /**
     * Builds the multipart request: one form part holding the file, with field name, file name and
     * media type falling back to defaults when empty. Returns null for an empty path or an
     * unparsable media type, which executeTask turns into STATE_ERR. It is reached only when mode
     * is not 1, so the PUT branch is the one taken.
     */
    private Request buildUploadCall(DownloadTask task) {
        if (task == null || task.filePath == null || task.filePath.isEmpty()) {
            return null;
        }

        String[] tmps = task.filePath.split(Strings.decode("", ""));
        // The last segment after splitting the path goes after a decoded prefix; a path giving
        // fewer than two segments uses a decoded default instead. The result is used only as the
        // suffix of the generated file name.
        String boundary = Strings.decode("", "") + (tmps.length >= 2 ? tmps[tmps.length - 1] : Strings.decode("", ""));
        // 推导默认字段
        // Create a MultipartBody for multipart requests
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        String fieldName = (task.fieldName != null && !task.fieldName.isEmpty()) ? task.fieldName : Strings.decode("", "");
        // The default name is the current time in milliseconds followed by that suffix, so
        // repeated uploads of one path get different names.
        String fileName = (task.fileName != null && !task.fileName.isEmpty()) ? task.fileName : (System.currentTimeMillis() + boundary);
        String dmedia = (task.mediaType != null && !task.mediaType.isEmpty()) ? task.mediaType : Strings.decode("", "");
        MediaType mimetype = MediaType.parse(dmedia);
        // MediaType.parse returns null for malformed text, such as a value without a slash.
        if (mimetype == null) {
            return null;
        }
        multipartBuilder.addFormDataPart(fieldName, fileName, RequestBody.create(mimetype, new File(task.filePath)));
        multipartBuilder.build();
        // 构建带有MultipartBody的请求
        // 包装文件请求体支持进度
        ProgressRequestBody.ProgressListener listener = (totalBytesSent, totalBytesExpected, progress) -> updateProgress(task, totalBytesSent, totalBytesExpected, progress);

        // The progress wrapper covers the whole multipart body, part headers included, not just
        // the file.
        ProgressRequestBody progressBody = new ProgressRequestBody(multipartBuilder.build(), listener);

        // 构建请求
        Request.Builder requestBuilder = null;

        if (task.mode == 1) {
            requestBuilder = new Request.Builder().url(task.key).post(progressBody);
        } else {
            requestBuilder = new Request.Builder().url(task.key).put(progressBody);
        }

        requestBuilder.header(Strings.decode("", ""), Strings.decode("", ""));
        // 添加自定义参数到Header
        if (task.params != null) {
            // Each params entry with a non-null value becomes a header; addHeader appends, so a
            // name already set above is sent twice rather than replaced.
            for (String key : task.params.keySet()) {
                String value = task.params.get(key);
                if (value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        Request request = requestBuilder.build();
        return request;
    }

    /**
     * A null request frees the slot and unlinks the task at once, then tries the next one;
     * otherwise the enqueued call's OkHttp callback, on a background thread, does the same cleanup
     * after settling the state.
     */
    private void executeTask(DownloadTask task) {
        if (task == null) {
            return;
        }
        Request request = null;
        if (task.mode == 1) {
            request = this.buildFileCall(task);
        } else {
            request = this.buildUploadCall(task);
        }

        if (request == null) {
            lock.writeLock().lock();
            task.setState(DownloadTask.STATE_ERR, Strings.decode("", ""));
            this.adjustActiveCount(-1);
            activeByPath.remove(task.filePath);
            activeTasks.remove(task);
            lock.writeLock().unlock();
            startNext();
            return;
        }

        task.call = httpClient.newCall(request);
        // OkHttp calls exactly one of these per request; each frees the slot, unlinks the task and
        // calls startNext after unlocking, which keeps the queue moving.
        task.call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                lock.writeLock().lock();
                String errmsg = e.getMessage();
                // Has no effect after cancelTask, because setState keeps STATE_CANCEL; cancelling
                // an active task ends here, since setState(STATE_CANCEL) cancels the call.
                task.setState(DownloadTask.STATE_ERR, errmsg);
                log(Strings.decode("", "") + task.filePath + Strings.decode("", "") + errmsg);
                adjustActiveCount(-1);
                activeByPath.remove(task.filePath);
                activeTasks.remove(task);
                lock.writeLock().unlock();
                startNext();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                lock.writeLock().lock();
                handleResponse(response, task);
                adjustActiveCount(-1);
                activeByPath.remove(task.filePath);
                activeTasks.remove(task);
                lock.writeLock().unlock();
                startNext();
            }
        });
        // Stamps startTime once the call is already enqueued.
        task.setState(DownloadTask.STATE_PROCESSING, null);
    }

    /**
     * Progress listener for mode 1 requests; the same bookkeeping as updateProgress.
     */
    private void dispatchProgress(DownloadTask task, long bytesReaded, long contentLength, long speed) {
        log(Strings.decode("", "") + task.filePath + Strings.decode("", "") + bytesReaded + Strings.decode("", "") + contentLength + Strings.decode("", "") + speed);
        task.downloadedBytes = bytesReaded;
        task.totalBytes = contentLength;
        task.speed = speed;
        if (task.callback != null) {
            task.callback.onProgress(task.key, task.filePath, bytesReaded, contentLength, speed);
        }
    }

    /**
     * Removes the task with this path from whichever queue holds it and marks it cancelled. A
     * pending task never starts. For an active task, setState cancels the OkHttp call, and the
     * resulting onFailure frees the slot. An unknown path does nothing.
     */
    public void cancelTask(String filePath, DownloadCallback callback) {
        DownloadTask t;
        lock.writeLock().lock();
        log(Strings.decode("", "") + filePath);

        if (pendingByPath.containsKey(filePath)) {
            t = pendingByPath.remove(filePath);
            pendingTasks.remove(t);
            log(Strings.decode("", "") + filePath);
        } else if (activeByPath.containsKey(filePath)) {
            t = activeByPath.remove(filePath);
            activeTasks.remove(t);
            log(Strings.decode("", "") + filePath);
        } else {
            lock.writeLock().unlock();
            return;
        }
        // Still under the write lock, so the task's callback is notified while it is held.
        t.setState(DownloadTask.STATE_CANCEL, null);
        lock.writeLock().unlock();
    }

    /**
     * An empty path, a missing file or a directory is reported to the callback as STATE_ERR with
     * no task created. A path already pending or active is not queued again: the callback gets
     * that task's current state and resultUrl once and is not attached to it. Otherwise the task
     * enters STATE_WAITING and startNext may start it at once.
     */
    public void enqueueTask(String url, int mode, Map<String, String> params, String filePath, String fieldName, String fileName, String mediaType, DownloadCallback callback) {
        if (TextUtils.isEmpty(filePath)) {
            String errTxt = Strings.decode("", "");
            log(errTxt);
            if (callback != null) {
                callback.onStateChanged(url, filePath, DownloadTask.STATE_ERR, null, errTxt);
            }
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            String errTxt = Strings.decode("", "");
            log(errTxt);
            if (callback != null) {
                callback.onStateChanged(url, filePath, DownloadTask.STATE_ERR, null, errTxt);
            }
            return;
        }

        lock.writeLock().lock();

        DownloadTask exmap = this.pendingByPath.get(filePath);
        if (exmap == null) {
            exmap = this.activeByPath.get(filePath);
        }
        if (exmap != null) {
            lock.writeLock().unlock();
            if (callback != null) {
                callback.onStateChanged(url, filePath, exmap.state, exmap.resultUrl, null);
            }
            log(Strings.decode("", "") + filePath);
            return;
        }

        DownloadTask t = new DownloadTask(url, params, filePath, fieldName, fileName, mediaType, callback);
        t.mode = mode;
        this.pendingTasks.add(t);
        this.pendingByPath.put(filePath, t);
        // Notified under the lock, before startNext can move the task to active.
        t.setState(DownloadTask.STATE_WAITING, null);
        lock.writeLock().unlock();
        this.startNext();
    }

    private void log(String txt) {
        AppUtils.logDebug(Strings.decode("", "") + txt);
    }
}
