/*
 * Wraps the AdGem offer wall behind the BaseHandler contract, reporting every outcome through
 * dispatchError or notifyState with code 11. initialize runs its checks and then registers a
 * callback with the AdGem singleton. canHandle reports readiness and returns it. showOfferWall2
 * opens the wall on the tracked current activity and reports the request. configure swaps the
 * stored config and, when no result listener is held, sets player metadata and reports. The static
 * loadStarted and placementId fields are shared by every instance in the process.
 */
package ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.adgem.android.AdGem;
import com.adgem.android.OfferWallCallback;
import com.adgem.android.PlayerMetadata;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.sdk.wrappers.AdGemOfferWall;
import ads.sdk.wrappers.OfferwallReporter;
import app.logging.Logger;
import app.cache3.AppTracker;
import offerwall.OfferwallResultListener;
import sdk.core.BaseHandler;
import sdk.core.MessageCallback;
import sdk.core.ResultListener;
import sdk.core.StringCodec;
import app.util.MapUtils;

/**
 * AdGem Offerwall 广告适配器
 * 
 * 功能：
 * 1. 管理AdGem Offerwall的初始化和状态
 * 2. 处理Offerwall显示逻辑
 * 3. 支持玩家元数据设置
 * 4. 注册Offerwall回调
 */
public class AdGemOfferWallAdapter extends BaseHandler {
    private static final String logTag = StringCodec.decode(new byte[]{}, new byte[]{});
    /**
     * Set by the first initialize that gets past the earlier checks; nothing in this class clears
     * it.
     */
    private static final AtomicBoolean loadStarted = new AtomicBoolean(false);

    private static String placementId = "";

    private WeakReference<OfferWallCallbackDelegate> callbackRef;
    
    public AdGemOfferWallAdapter(offerwall.OfferwallConfig config, MessageCallback messageCallback) {
        super(config, messageCallback);
         
        // 保存监听器的弱引用
        if (config.getListener() != null) {
            // The listener is kept only when the config has one; configure checks this reference
            // to decide whether to run its setup.
            this.contextRef = new WeakReference<>(config.getListener());
        }
    }
    
    /**
     * 初始化AdGem Offerwall
     * 检查SDK可用性并注册回调
     */
    @Override
    public void initialize(Context context) {
        if(config != null)
             AdGemOfferWall.setOfferWallReady(true);
                
        if(!AdGemOfferWall.isSdkAvailable()) {
            dispatchError(11, 
                          StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        
        if (AdGemOfferWall.isReady()) {
            notifyState(11);
            return;
        }
        
        if (context == null) {
           dispatchError(11, 
                         StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        
        // 使用AtomicBoolean确保只加载一次
        if (loadStarted.getAndSet(true)) {
             dispatchError(11, 
                           StringCodec.decode(new byte[]{}, new byte[]{}));
           return;
        }  
        
        // 创建回调委托并保存弱引用
        OfferWallCallbackDelegate callbackDelegate = new OfferWallCallbackDelegate(new OfferWallMarker() {});
        callbackRef = new WeakReference<>(callbackDelegate);
                
        // 直接注册回调
        AdGem adGemInstance = AdGem.get();
        if (callbackRef.get() != null) {
            adGemInstance.registerOfferWallCallback(callbackRef.get());
        }
                
    }
    
    /**
     * 显示AdGem Offerwall并上报统计信息
     */
    public void showOfferWall2() {
        // With no current activity a warning is logged; when the wrapper is not ready the call
        // returns silently. Either way nothing is shown or reported.
        Activity activity = AppTracker.getCurrentActivity();
        if (activity == null) {
            Logger.logWarn(logTag, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        
        if (!AdGemOfferWall.isReady()) {
            return;
        }

        AdGem.get().showOfferWall(activity); 
        
        // 上报事件
        OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
            {
                put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));
                put(StringCodec.decode(new byte[]{}, new byte[]{}), listener.getDescription());
            }
        });
  
    }
    
    /**
     * 检查AdGem Offerwall是否可用
     */
    @Override
    public boolean canHandle(String activeId) {
        // 首先检查SDK是否已初始化
        if (!AdGemOfferWall.isReady()) {
            // 上报SDK未初始化状态
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), activeId, StringCodec.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        
        AdGem adGemInstance = AdGem.get();
  
        boolean isAvailable = adGemInstance.isOfferWallReady();
        String statusMessage = isAvailable ? StringCodec.decode(new byte[]{}, new byte[]{}) : StringCodec.decode(new byte[]{}, new byte[]{});
        
        // 上报Offerwall可用状态
        OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), activeId, statusMessage);
                
        // The SDK status is reported even when config is null, but then the answer is false.
        return config != null ? isAvailable : false;
    }
    
    /**
     * 配置AdGem Offerwall参数
     */
    public void configure(offerwall.OfferwallConfig configuration) {
        this.listener = configuration;
        WeakReference<OfferwallResultListener> reference = this.contextRef;
                
        // 监听器引用为空时重新设置并请求
        if (reference == null || reference.get() == null) {
            this.contextRef = new WeakReference<>(configuration.getListener());
        
            // 设置玩家元数据
            if(!MapUtils.isEmpty(configuration.getCategory())) {
                PlayerMetadata metadata = new PlayerMetadata.Builder()
                        .id(configuration.getCategory())
                        .build();
                AdGem.get().setPlayerMetaData(metadata);
            }

            // onResult passes the message to dispatchError and onFinish calls notifyState, both
            // with code 11.
            ResultListener resultListener = new ResultListener(){	
               @Override
			    public void onResult(String message) {

                    dispatchError(11, message);
                
			    }

                @Override
			    public void onFinish() {
				    notifyState(11);
			    }
            };

            // With placementId empty the category goes to reportSuccess; otherwise reportFailure
            // also gets placementId. Both receive the same resultListener.
            if(MapUtils.isEmpty(placementId)) 
                OfferwallReporter.reportSuccess(11, configuration.getCategory(), resultListener);
            else 
                 OfferwallReporter.reportFailure(11, configuration.getCategory(), resultListener, placementId);
        }
   
    }
    
    /**
     * 定义AdGem Offerwall回调类型
     */
    public interface OfferWallMarker {
    }
    
    /**
     * AdGem Offerwall回调实现类
     */
    private static class OfferWallCallbackDelegate implements OfferWallCallback {
        private final OfferWallMarker delegate;
        
        OfferWallCallbackDelegate(OfferWallMarker delegate) {
            this.delegate = delegate;
        }
    }
    
}
