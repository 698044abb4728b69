/*
 * Drives an offer wall supplied by the FyberOfferwall wrapper. initialize starts a request with
 * the stored config's logo URL, title, description and category, and maps its outcome to
 * dispatchError or notifyState with code 7. canHandle treats a non-null pending intent from the
 * wrapper as readiness and reports it. openOfferWallActivity launches that intent from the tracked
 * current activity.
 */
package ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import ads.sdk.wrappers.FyberOfferwall;
import ads.sdk.wrappers.OfferwallReporter;
import app.logging.Logger;
import app.cache3.AppTracker;
import offerwall.OfferwallConfig;
import sdk.core.BaseHandler;
import sdk.core.MessageCallback;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

public class OfferWallActivityAdapter extends BaseHandler  {
    private static final String logTag = StringCodec.decode(new byte[]{},
            new byte[]{});

    public OfferWallActivityAdapter(OfferwallConfig config, MessageCallback messageCallback) {
		super(config, messageCallback);
        // 保存监听器的弱引用
		this.contextRef =  new WeakReference<>(config.getListener());
	}

    @Override
    public void initialize(Context context) {
		FyberOfferwall.startRequest(
			listener.getLogoUrl(),
			listener.getTitle(), 
			listener.getDescription(), 
			listener.getCategory(), 
			new ResultListener(){	
		       @Override
			   public void onResult(String message) {
				dispatchError(7, message);
			   }

               @Override
			   public void onFinish() {
				 notifyState(7);
			   }
           }
        );
    }

    /**
     * Both a pending intent and a current activity are needed; if either is missing, a warning is
     * logged and nothing is launched or reported.
     */
    public void openOfferWallActivity() {
		// 直接获取Intent
		Intent intent = FyberOfferwall.getPendingIntent();
        if (intent == null) {
			Logger.logWarn(logTag, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        
		// 获取Activity上下文以使用startActivityForResult
        Activity activity = AppTracker.getCurrentActivity();
        if (activity == null) {
			Logger.logWarn(logTag, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        
        try {
			// Request code 19005 routes the result to that activity's onActivityResult. After
			// launch, the config is told of the opening, the result listener gets notice 8, and
			// the event is reported, in that order.
			activity.startActivityForResult(intent, 19005);  
			if(config != null)  {
				config.onOfferwallOpened(FyberOfferwall.getPlacementId());
			}
			
			if (contextRef.get() != null)  
			   contextRef.get().onNotice(8, "");

            // 上报事件
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
                {
                    put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));
                    put(StringCodec.decode(new byte[]{}, new byte[]{}), FyberOfferwall.getPlacementId());
                }
            
            });
          
        } catch (Exception e) {
			Logger.logWarn(logTag, StringCodec.decode(new byte[]{}, new byte[]{}) + e.getMessage());
        }
    }

    @Override
    public boolean canHandle(String activeId) {
		// Only the pending intent decides readiness, and the reported status follows the same
		// boolean.
		Intent pendingIntent = FyberOfferwall.getPendingIntent();
		boolean isReady = pendingIntent != null;
		String status = isReady ? StringCodec.decode(new byte[]{}, new byte[]{}) : StringCodec.decode(new byte[]{}, new byte[]{});
		OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), activeId, status);

		return isReady;
	}
}
