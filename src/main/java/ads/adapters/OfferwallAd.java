/*
 * Wraps the IronSource offerwall as the handler that AdManager registers under key 2. initialize
 * checks that the SDK wrapper is present and returns early if the SDK is already set up. Otherwise
 * it starts the SDK with the config's title and category, reporting failure through dispatchError
 * and success through notifyState, both with code 2. Once initialized, showOfferwall sets the user
 * id as a custom parameter, opens the offerwall and reports the request, while canHandle queries
 * availability and reports each check.
 */
package ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import ads.sdk.wrappers.IronSourceOfferwall;
import ads.sdk.wrappers.OfferwallReporter;
import offerwall.OfferwallConfig;
import sdk.core.BaseHandler;
import sdk.core.MessageCallback;
import sdk.core.ResultListener;
import sdk.core.StringCodec;

public class OfferwallAd extends BaseHandler {
    private static final String errorMessage = StringCodec.decode(new byte[]{}, new byte[]{});

    public OfferwallAd(OfferwallConfig offerwallConfig, MessageCallback messageCallback) {
        super(offerwallConfig, messageCallback);
        // Holds the config's listener only weakly, so this handler does not keep it alive.
        contextRef=new WeakReference<>(offerwallConfig.getListener());
    }

    @Override
    public void initialize(Context context) {
        if (!IronSourceOfferwall.isSdkAvailable()) {
            dispatchError(2, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // An SDK that is already initialized is reported as ready at once without being started
        // again.
        if (IronSourceOfferwall.isInitialized()) {
            notifyState(2);
            return;
        }

        // Uses the config held by the base class; a null config or empty title stops here before
        // the SDK is touched.
        OfferwallConfig offerwallConfig = listener;

        if (offerwallConfig == null || TextUtils.isEmpty(offerwallConfig.getTitle())) {
            dispatchError(2, StringCodec.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Initialization finishes through callbacks: onResult carries a failure message and
        // onFinish marks this handler ready.
        IronSourceOfferwall.initOfferwall(context, new DefaultOfferwallListener(),
                new ResultListener() {
                    @Override
                    public void onResult(String message) {
                        dispatchError(2, message);
                    }

                    @Override
                    public void onFinish() {
                        notifyState(2);
                    }
                }, offerwallConfig.getTitle(), offerwallConfig.getCategory());
    }

    public void showOfferwall(String userId, String offerwallName) {
        // Calls made before initialization completes are dropped silently.
        if (!IronSourceOfferwall.isInitialized()) {
            return;
        }

        // A null or empty id sets the custom params to null rather than to a map holding an empty
        // id.
        if (TextUtils.isEmpty(userId)) {
            SupersonicConfig.getConfigObj().setOfferwallCustomParams(null);
        } else {
            SupersonicConfig.getConfigObj().setOfferwallCustomParams(
                    new HashMap<String, String>() {
                        {
                            put(StringCodec.decode(new byte[]{}, new byte[]{}), userId);
                        }
                    });
        }

        // Without a name the default offerwall is shown; otherwise the named one is.
        if (TextUtils.isEmpty(offerwallName)) {
            IronSource.showOfferwall();
        } else {
            IronSource.showOfferwall(offerwallName);
        }

        // The report records the offerwall name and user id as passed, including null or empty
        // values.
        OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}),
                new HashMap<String, Object>() {
                    {
                        put(StringCodec.decode(new byte[]{}, new byte[]{}),
                                StringCodec.decode(new byte[]{}, new byte[]{}));
                        put(StringCodec.decode(new byte[]{}, new byte[]{}),
                                offerwallName);
                        put(StringCodec.decode(new byte[]{}, new byte[]{}),
                                userId);
                    }
                });
    }

    @Override
    public boolean canHandle(String placement) {
        // The placement is used only for reporting; availability comes from the SDK as a whole.
        if (!IronSourceOfferwall.isInitialized()) {
            OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}),
                    placement,
                    StringCodec.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        boolean available = IronSource.isOfferwallAvailable();

        // One of two result strings is reported, matching the returned flag.
        String result = available ? StringCodec.decode(new byte[]{}, new byte[]{})
                : StringCodec.decode(new byte[]{}, new byte[]{});
        OfferwallReporter.reportRequest(StringCodec.decode(new byte[]{}, new byte[]{}),
                placement, result);

        return available;
    }

    /**
     * Passed to initOfferwall as the SDK's offerwall callback; it declares no members of its own.
     */
    private class DefaultOfferwallListener implements OfferwallListener {
    }
}
