/*
 * Holds one upload's inputs, its OkHttp call, progress counters and state, and reports each change
 * made through setState to its callback. STATE_CANCEL is final there, and reaching a finished
 * state cancels and drops the call.
 */
package app.download;

import java.util.Map;

import app.log.AppUtils;
import okhttp3.Call;
import app.strings.Strings;

public class DownloadTask {
    // URL
    public String key;
    // 文件路径
    public String filePath;
    // 媒体文件字段名
    public String fieldName;
    // 文件名
    public String fileName;
    public String mimeType;

    // 存储自定义参数
    public Map<String, String> params;

    // 回调（统一回调进度和状态）
    public DownloadCallback callback;

    // 网络请求 Call
    public Call call;

    // 当前状态
    public int state;

    // 模式 1:直接上传文件 其他:multipart 上传
    public int mode;

    // 下载统计
    public long downloadedBytes;
    public long totalBytes;
    public long startTime;
    public long endTime;
    public long speed;

    public String mediaType; // 字符串形式的 MIME 类型

    public String resultUrl; // 文件结果

    // 状态常量
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_PROCESSING = 2;

    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERR = 5;
    public static final int STATE_CANCEL = 6;

    public DownloadTask(String key, Map<String, String> params, String filePath, String fieldName, String fileName, String mediaType, DownloadCallback callback) {
        this.key = key;
        this.params = params;
        this.filePath = filePath;
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.mediaType = mediaType;
        this.callback = callback;

        this.state = STATE_NONE;
        this.mode = 0;
    }

    // 取消并清理 Call
    public void cancelCall() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Once STATE_CANCEL is set, every later change, including the STATE_ERR from a cancelled
     * call's failure, is ignored and nothing is notified. STATE_PROCESSING stamps startTime;
     * COMPLETED, ERR and CANCEL cancel the call. endTime is stamped on every accepted change, not
     * only finished ones.
     */
    public void setState(int state, String errorMsg) {
        if (this.state == STATE_CANCEL) {
            return;
        }
        this.state = state;
        AppUtils.logDebug(Strings.decode("", "") + state + Strings.decode("", "") + filePath);

        if (state == DownloadTask.STATE_PROCESSING) {
            this.startTime = AppUtils.currentTimeMillis();
        } else if (state == DownloadTask.STATE_COMPLETED || state == DownloadTask.STATE_ERR || state == DownloadTask.STATE_CANCEL) {
            cancelCall();
        }
        this.endTime = AppUtils.currentTimeMillis();

        this.notifyListener();
    }

    /**
     * Runs on the thread that changed the state, so callbacks can arrive on an OkHttp thread.
     */
    public void notifyListener() {
        if (callback != null) {
            callback.onStateChanged(key, filePath, state, resultUrl, mimeType);
        }
    }

}
