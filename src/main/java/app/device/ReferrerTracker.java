/*
 * Collects Google Play install referrer details into one shared static JSON object and passes that
 * object to a caller-supplied callback. fetchReferrer first asks isAvailable, which probes for a
 * class and a permission by decoded names and sets checkDone on every path past its first check.
 * When isAvailable returns false, the callback gets referrerData as it stands. Otherwise
 * fetchReferrer seeds a nested JSON object, links it into referrerData and opens an
 * InstallReferrerClient connection; the listener records the response code, a version code, status
 * values and referrer fields, ends the connection and calls the callback. getData returns that
 * same object.
 */
package app.device;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache3.AppTracker;
import app.logging.Logger;
import app.codec.StringDecoder;
import device.DeviceUtils2;

/**
 * 获取GooglePlay安装Referrer信息
 */
public class ReferrerTracker {
    /**
     * Used as the log tag for putData's warnings.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    // 存储referrer数据的JSON对象
    private static JSONObject referrerData = new JSONObject();
    
    // 标记是否已经做过可用性检查
    private static boolean checkDone = false;
    
    /**
     * 检查是否有指定权限
     * @param permissionName 权限名称
     * @return 是否有该权限
     */
    private static boolean hasPermission(String permissionName) {
        // With no Application yet, the permission counts as not granted.
        Application context = AppTracker.getApplication();
        if (context == null) {
            return false;
        }
        // Passing this process's own pid and uid checks whether the running app itself holds the
        // permission.
        return context.checkPermission(permissionName, 
                android.os.Process.myPid(), android.os.Process.myUid()) 
                == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * 安全地将数据放入referrerData中
     */
    private static void putData(String key, Object value) {
        // A JSONException from put is logged and swallowed, so callers can issue a series of puts
        // without their own try blocks.
        if (referrerData == null) return;
        try {
            referrerData.put(key, value);
        } catch (JSONException e) {
            Logger.logWarn(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
    }
    
    /**
     * 获取Referrer回调接口
     */
    interface ReferrerCallback {
        /**
         * Receives the shared referrerData instance itself, not a snapshot.
         */
        void onResult(JSONObject receivedData);
    }
    
    /**
     * 获取安装追踪数据
     * @param callback 获取结果回调
     */
    public static void fetchReferrer(final ReferrerCallback callback) {
        // 检查是否可用
        if (!isAvailable()) {
            // Hands back referrerData unchanged, which may still hold entries from an earlier
            // call.
            if (callback != null) callback.onResult(referrerData);
            return;
        }
        
        // 初始化结果对象
        final JSONObject data = new JSONObject();
        
        // Seeds four keys with empty strings so they are present even if the OK branch never fills
        // them.
        try {
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            
            // 添加到主数据
            putData(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
            
            // This status entry is written before any connection attempt, so it is the value seen
            // if the method returns at the context check below.
            putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // On this path the method returns without invoking the callback.
        Application context = AppTracker.getApplication();
        if (context == null) {
            return;
        }
        
        // 创建安装referrer客户端
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        
        // 开始连接Google Play服务
        referrerClient.startConnection(new InstallReferrerStateListener() {
            // Runs asynchronously once the Play service reports setup completion, after
            // fetchReferrer has already returned.
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Stored as a decimal string, e.g. response code 0 becomes "0".
                putData(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(responseCode));
                putData(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceUtils2.getAppVersionCode(StringDecoder.decode(new byte[]{}, new byte[]{})));
                putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                
                try {
                    // Each listed response code writes a status value under a decoded key; any
                    // other code reaches default and adds nothing.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // 成功获取referrer数据
                            try {
                                // getInstallReferrer needs a connected client, so isReady is
                                // checked first and the else branch records a distinct status.
                                if (referrerClient.isReady()) {
                                    // 获取referrer信息
                                    ReferrerDetails details = referrerClient.getInstallReferrer();
                                    // Referrer fields go straight into referrerData, while the
                                    // extra fields below go into the nested data object.
                                    String referrer = details.getInstallReferrer();
                                    
                                    // 存储基本信息
                                    if (referrer != null) {
                                        // A null referrer is skipped, so the key stays absent or
                                        // keeps a value from an earlier call.
                                        putData(StringDecoder.decode(new byte[]{}, new byte[]{}), referrer);
                                    }
                                    
                                    // Timestamps are in seconds and stored as strings, e.g. 0
                                    // becomes "0".
                                    long referrerClickTime = details.getReferrerClickTimestampSeconds();
                                    putData(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(referrerClickTime));
                                    
                                    long appInstallTime = details.getInstallBeginTimestampSeconds();
                                    putData(StringDecoder.decode(new byte[]{}, new byte[]{}), String.valueOf(appInstallTime));

                                    // Catching NoSuchMethodError lets a library build lacking
                                    // these getters keep the basic fields; any data entries
                                    // written before the failing getter stay in place.
                                    try {
                                        // 存储高级信息
                                        boolean instantExperienceLaunched = details.getGooglePlayInstantParam();
                                        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 
                                                String.valueOf(instantExperienceLaunched));
                                        
                                        long serverClickTime = details.getReferrerClickTimestampServerSeconds();
                                        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 
                                                String.valueOf(serverClickTime));
                                        
                                        long serverInstallTime = details.getInstallBeginTimestampServerSeconds();
                                        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 
                                                String.valueOf(serverInstallTime));
                                        
                                        String appVersion = details.getInstallVersion();
                                        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), appVersion);
                                    } catch (NoSuchMethodError e) {
                                        e.printStackTrace();
                                    }
                                    
                                    // Reached only when the basic fields were written, marking the
                                    // read as finished.
                                    putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                                } else {
                                    putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                                putData(StringDecoder.decode(new byte[]{}, new byte[]{}), t.getMessage());
                            }
                            break;
                            
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                            // 服务已断开
                            putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                            
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // 功能不支持
                            putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                            
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // 服务不可用
                            putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                            
                        case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            // 开发者错误
                            putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                            break;
                            
                        default:
                            break;
                    }
                    
                    // 将完整数据放入主对象
                    putData(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
                    
                    // 关闭客户端连接
                    if (referrerClient != null) {
                        // Ends the connection to the Play service before handing the result to the
                        // callback.
                        referrerClient.endConnection();
                        callback.onResult(referrerData);
                    }
                } catch (Exception e) {
                    // Any exception in the switch or while closing records a status and the
                    // message, then still notifies a non-null callback.
                    e.printStackTrace();
                    putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    putData(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
                    if (callback != null) {
                        callback.onResult(referrerData);
                    }
                }
            }
            
            // Called when the service connection drops after setup; records a status and notifies
            // the callback.
            @Override
            public void onInstallReferrerServiceDisconnected() {
                // 服务已断开连接
                putData(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (callback != null) {
                    callback.onResult(referrerData);
                }
            }
        });
    }
    
    /**
     * 检查Referrer功能是否可用
     * @return 是否可用
     */
    public static boolean isAvailable() {
        // Set by any earlier call that got past this check, so only the first such call can reach
        // true.
        if (checkDone) {
            return false;
        }
        
        try {
            // 检查所需类是否存在
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            
            // 检查所需权限
            if (hasPermission(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            } else {
                checkDone = true;
                return false;
            }
        } catch (ClassNotFoundException e) {
            // 所需类不存在
            checkDone = true;
            return false;
        } catch (Throwable th) {
            checkDone = true;
            return false;
        }
        
        // The only path returning true, reached when both the class lookup and the permission
        // check pass.
        checkDone = true;
        return true;
    }
    
    /**
     * 获取Referrer数据
     * @return 包含referrer数据的JSON对象
     */
    public static JSONObject getData() {
        // Returns the live shared object, so changes made through it show up in later callbacks.
        return referrerData;
    }
}
