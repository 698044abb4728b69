/*
 * Adapts a Tapjoy placement to BaseHandler, reporting outcomes and state with code 5. initialize
 * connects the SDK through TapjoyBridge using the config's title and category. Once connected, it
 * creates a placement named by the config's description and requests its content. canHandle and
 * showPlacement share that placement field, and each requests content when none is available yet.
 */
package ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.sdk.wrappers.TapjoyBridge;
import ads.sdk.wrappers.OfferwallReporter;
import app.cache3.AppTracker;
import offerwall.OfferwallConfig;
import sdk.core.BaseHandler;
import sdk.core.MessageCallback;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

public class TapjoyAdapter extends BaseHandler {
	private static final String logTag = StringCodec.decode(new byte[]{},
            new byte[]{});

    private AtomicBoolean requested = new AtomicBoolean(false);

    /**
     * Set either by the init callback, named by the description, or by canHandle, named by the
     * active id, whichever runs first; later calls reuse it.
     */
    private TJPlacement placement;

    class TapjoyPlacementListener implements TJPlacementListener {
	}


    public TapjoyAdapter(OfferwallConfig config, MessageCallback messageCallback) {
		super(config, messageCallback);
        // 保存监听器的弱引用
        this.contextRef =  new WeakReference<>(config.getListener());
		this.listener = config;
	}

	private void setTapjoyActivity() {
		// 在激活Tapjoy之前设置Activity上下文
        Activity activity = AppTracker.getCurrentActivity();
        // With no current activity, Tapjoy is not given one here.
        if (activity == null) {
            return;
        }           
		Tapjoy.setActivity(activity);
	}

    @Override
    public void initialize(Context context) {
        if(context == null) {
			dispatchError(5, StringCodec.decode(new byte[]{}, new byte[]{}));
			return;
        }

		if(!TapjoyBridge.isSdkAvailable()) {
			dispatchError(5, StringCodec.decode(new byte[]{}, new byte[]{}));
			return;
		}
		
		if(TapjoyBridge.isConnected()) {
		    notifyState(5);
			return;
		}

        // A missing config or an empty title ends the call with an error before any SDK call.
        if(listener == null || TextUtils.isEmpty(listener.getTitle())) {
			dispatchError(5, StringCodec.decode(new byte[]{}, new byte[]{}));
			return;
		}

		// 初始化Tapjoy SDK
		TapjoyBridge.initialize(
		    	context,
				listener.getTitle(),
				listener.getCategory(),
				new ResultListener(){	
                    @Override
			        public void onFinish() {
				        // State is notified first. When the description is empty, no placement is
				        // made here and the field stays null until canHandle sets it.
				        notifyState(5);
						if (!TextUtils.isEmpty(listener.getDescription())) {
							setTapjoyActivity(); 
							placement = Tapjoy.getPlacement(listener.getDescription(), new TapjoyPlacementListener());
							if(placement != null) 
								placement.requestContent();
						}
			        }


			        @Override
			        public void onResult(String message) {

			            dispatchError(5, message);
			            
			        }
                    
                }
       );
		
    }

	public void showPlacement(String placementId) {
		// 尚未获取placement时返回
		if (placement == null) {
			return;
		}

		// 如果内容不可用则请求内容
		if (!placement.isContentAvailable()) {
			placement.requestContent();
			return;
		}
		
		// 如果内容准备好则显示它
		if (placement.isContentReady()) {
			placement.showContent();
		}

		// 上报事件
		OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {
			{
			   put(StringCodec.decode(new byte[]{}, new byte[]{}), StringCodec.decode(new byte[]{}, new byte[]{}));
			   put(StringCodec.decode(new byte[]{}, new byte[]{}), placement.getName());
			}
		
		});
	}

    @Override
    public boolean canHandle(String activeId) {
		// 如果SDK未连接则返回false
        if (!TapjoyBridge.isConnected()) {
			OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), activeId, StringCodec.decode(new byte[]{}, new byte[]{}));
            return false;
        }
		
		boolean isReady = false;
		if (placement == null) {
			// 设置Activity上下文
			setTapjoyActivity();
			placement = Tapjoy.getPlacement(activeId, new TapjoyPlacementListener());
		}
		// Without available content, the session is ended, content is requested again and false is
		// returned. For example, on the first call after connecting, the placement is created,
		// content is unavailable, and the answer is false while the request runs.
		if(!placement.isContentAvailable()) {
			Tapjoy.endSession();
			placement.requestContent();
		} else {
			isReady = placement.isContentReady();
		}

		String status = isReady ? StringCodec.decode(new byte[]{}, new byte[]{}) : StringCodec.decode(new byte[]{}, new byte[]{});
		OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}), activeId, status);

		return isReady;
	}  
}
