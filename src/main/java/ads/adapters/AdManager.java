/*
 * Keeps one offerwall handler per offerwall status and routes calls to it. loadAds walks the
 * configs and reuses or builds the handler for each status through createAd, then attaches the
 * listener and initializes it; a status with no handler type is reported to the listener and
 * skipped. isAdAvailable and performAction later look handlers up in the shared map. isAdAvailable
 * translates its code through BaseHandler.mapStatusCode, while performAction uses its own fixed
 * table from action code to registration key. Lookups find nothing until loadAds has registered
 * the matching handler.
 */
package ads.adapters;

import android.content.Context;

import app.logging.Logger;
import offerwall.OfferwallConfig;
import offerwall.OfferwallStateListener;
import sdk.core.BaseHandler;
import sdk.core.StringCodec;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {

    private static AdManager instance;
    /**
     * Log tag shared by every message loadAds writes.
     */
    private static final String tag = StringCodec.decode(new byte[]{}, new byte[]{});

    /**
     * Handlers keyed by the status of the config that created them. The map is concurrent so
     * lookups from isAdAvailable and performAction can run while loadAds adds entries.
     */
    private Map<Integer, BaseHandler> ads = new ConcurrentHashMap<>();

    private BaseHandler getAd(int status) {
        // A mapped code of 0 means no handler applies, so null is returned without reading the
        // map; any other code is used directly as the key.
        int code = BaseHandler.mapStatusCode(status);

        if (code == 0) {
            return null;
        }

        return ads.get(code);
    }

    public static AdManager getInstance() {
        // Lazily creates the single instance; the second null check inside the lock stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }

    private BaseHandler createAd(OfferwallConfig offerwall) {
        // 优先获取已存在的广告实例
        BaseHandler existingAd = ads.get(offerwall.getStatus());
        // Reusing by status keeps at most one handler per status across repeated loadAds calls,
        // and only the AdGem handler picks up the new config.
        if (existingAd != null) {
            // 如果是AdGem广告，更新其配置
            if (existingAd instanceof AdGemOfferWallAdapter) {
                ((AdGemOfferWallAdapter) existingAd).configure(offerwall);
            }
            return existingAd;
        }

        // 如果不存在，则创建新的广告实例
        BaseHandler newAd = null;

        // A status outside these six cases leaves newAd null, so nothing is stored and the caller
        // gets null.
        switch (offerwall.getStatus()) {
            case 2:
                newAd = new OfferwallAd(offerwall, null);
                break;
            case 7:
                newAd = new OfferWallActivityAdapter(offerwall, null);
                break;
            case 5:
                newAd = new TapjoyAdapter(offerwall, null);
                break;
            case 12:
                newAd = new OfferToroOfferwall(offerwall, null);
                break;
            case 11:
                newAd = new AdGemOfferWallAdapter(offerwall, null);
                break;
            case 4:
                newAd = new AdjoeOfferwall(offerwall, null);
                break;
        }

        // 保存新创建的广告实例
        if (newAd != null) {
            ads.put(offerwall.getStatus(), newAd);
        }

        return newAd;
    }

    public boolean isAdAvailable(int status, String placement) {
        BaseHandler ad = getAd(status);

        if (ad == null) {
            return false;
        }

        return ad.canHandle(placement);
    }

    // Action codes differ from the keys the handlers are registered under.
    public void performAction(int actionType, String param1, String param2, String param3) {
        // Each case reads the handler under its fixed key and casts it to the type createAd stores
        // there; an absent handler or an unlisted action code does nothing. Only some cases use
        // the string arguments: performAction(6, a, "p", c) calls showPlacement("p") on the
        // handler under key 5 and ignores a and c.
        switch (actionType) {
            case 3:
                OfferwallAd offerwallAd = (OfferwallAd) ads.get(2);
                if (offerwallAd != null) {
                    offerwallAd.showOfferwall(param1, param3);
                }
                break;
            case 8:
                OfferWallActivityAdapter offerWallActivityAdapter = (OfferWallActivityAdapter) ads.get(7);
                if (offerWallActivityAdapter != null) {
                    offerWallActivityAdapter.openOfferWallActivity();
                }
                break;
            case 6:
                TapjoyAdapter tapjoyAdapter = (TapjoyAdapter) ads.get(5);
                if (tapjoyAdapter != null) {
                    tapjoyAdapter.showPlacement(param2);
                }
                break;
            case 16:
                OfferToroOfferwall offerToroOfferwall = (OfferToroOfferwall) ads.get(12);
                if (offerToroOfferwall != null) {
                    offerToroOfferwall.showOfferWall3();
                }
                break;
            case 13:
                AdGemOfferWallAdapter adGemOfferWallAdapter = (AdGemOfferWallAdapter) ads.get(11);
                if (adGemOfferWallAdapter != null) {
                    adGemOfferWallAdapter.showOfferWall2();
                }
                break;
            case 5:
                AdjoeOfferwall adjoeOfferwall = (AdjoeOfferwall) ads.get(4);
                if (adjoeOfferwall != null) {
                    adjoeOfferwall.openOfferwall(param1, param2);
                }
                break;
        }
    }

    /**
     * Synchronized so the check-then-put in createAd cannot run twice at once for the same status.
     * Handlers already registered are reused and initialized again on each call.
     */
    public synchronized void loadAds(Context context, List<OfferwallConfig> offerwalls,
                                     OfferwallStateListener listener) {
        for (OfferwallConfig offerwall : offerwalls) {
            // Null entries in the list are skipped without logging.
            if (offerwall == null) {
                continue;
            }
            Logger.logInfo(tag,
                    StringCodec.decode(new byte[]{}, new byte[]{}) + offerwall.getStatus());

            BaseHandler ad = createAd(offerwall);
            if (ad == null) {
                // A status with no handler type is reported through onReward with the status
                // number appended to the message; with a null listener the report is skipped.
                if (listener != null) {
                    listener.onReward(offerwall.getStatus(),
                            StringCodec.decode(new byte[]{}, new byte[]{}) + offerwall.getStatus());
                }
                continue;
            }

            // The listener is set on the handler before initialize is called with the context.
            ad.setConfig2(listener);
            ad.initialize(context);
            Logger.logInfo(tag,
                    StringCodec.decode(new byte[]{}, new byte[]{}) + offerwall.getStatus());
        }
    }
}
