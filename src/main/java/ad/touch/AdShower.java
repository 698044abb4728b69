package ad.touch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import org.json.JSONObject;

import app.cache3.AppTracker;
import app.cache3.JsBridge;
import app.lifecycle.PageStack;
import app.log2.EventReporter;
import app.request2.Item;
import app.request2.ItemCache;
import app.thread.MainThreadRunner;
import app.util.WebPageLoader;
import app.webtrack.WebPageTracker;
import server.ProxyServer;

/**
 * What an ad page asks of the app through its bridge (ad.touch.JsBridge): events to report, its
 * view shown or hidden as banner, splash or dialog, another placement's page opened in a
 * container, a landing page opened outside, an activity started.
 */
public class AdShower {

    static void trackAd(Item item, JSONObject params) {
        EventReporter.send(item, params);
    }

    static void reportAd(Item item, JSONObject params) {
        EventReporter.send(item, params);
    }

    static void openDialog(AdView view, Item item, JSONObject params) {
        BaseDialog.show(item, view);
    }

    static void openWithReporter(Item item, WebPageTracker reporter, WebPageLoader tracker, JSONObject params) {
        if (params == null) {
            return;
        }
        String url = params.optString("url");
        String packageName = params.optString("package");
        if (url.isEmpty() && !packageName.isEmpty()) {
            reporter.openStore(packageName, params.optString("referrer"));
        } else {
            tracker.report(url, packageName, params.optString("deeplink"));
        }
    }

    static void showBanner(AdView view, JSONObject params) {
        BaseDialog.show(view.getPos(), view);
    }

    static void hideBanner(AdView view, JSONObject params) {
        BaseDialog.dismiss(view, view.getPos());
    }

    static void showSplash(AdView view, JSONObject params) {
        MainThreadRunner.runOnMainThread(() -> view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        BaseDialog.show(view.getPos(), view);
    }

    static void renderInContainer(Item item, ViewGroup container, JSONObject params) {
        show(item, container, params);
    }

    static void loadInContainer(Item item, ViewGroup container, JSONObject params) {
        show(item, container, params);
    }

    static void showOverlay(Item item, JSONObject params) {
        Activity activity = PageStack.getInstance().getTopActivity();
        if (activity != null) {
            show(item, activity.findViewById(android.R.id.content), params);
        }
    }

    static void closeAd(Item item, JSONObject params) {
        AdView view = BaseDialog.find(item);
        BaseDialog.dismiss(view, item);
        if (view != null) {
            BridgeRegistry.getInstance().unregister(view.getPath());
            MainThreadRunner.runOnMainThread(view::detach);
        }
    }

    static void updateItem(Item item, JSONObject params) {
        if (item != null) {
            ItemCache.getInstance().store(item);
        }
    }

    /**
     * The address of the item's page: under the local web proxy's origin, or as the item gives it.
     */
    static String pageUrl(Item item) {
        String origin = ProxyServer.getInstance().getCurrentUrl();
        return TextUtils.isEmpty(origin) ? item.getCaption() : origin + item.getSubtitle();
    }

    /**
     * Loads the item's page into a web view of the container; params go to the page once shown.
     */
    static void show(Item item, ViewGroup container, JSONObject params) {
        if (item == null || container == null || TextUtils.isEmpty(pageUrl(item))) {
            return;
        }
        String url = pageUrl(item);
        MainThreadRunner.runOnMainThread(() -> {
            AdView view = AdWebViewFactory.getInstance().find(url);
            if (view == null) {
                view = AdWebViewFactory.getInstance().create(container.getContext());
                view.setPath(url);
            }
            view.setContainer(container);
            view.setPosId(item.getSortIndex());
            BridgeRegistry.getInstance().register(url, view);
            try {
                view.loadPage(url);
                view.detach();
                view.showInContainer();
                BaseDialog.bind(item, view);
            } catch (Exception e) {
                EventReporter.reportDetails(item, e.toString(), "AdShower", "show");
            }
        });
    }

    /**
     * Hands params to the item's page already shown.
     */
    static void update(Item item, JSONObject params) {
        if (item != null && params != null && !TextUtils.isEmpty(pageUrl(item))) {
            BridgeRegistry.getInstance().sendTo(pageUrl(item), JsBridge.toFormattedString(params));
        }
    }

    public static void showActivity(Class target) {
        Intent intent = new Intent(AppTracker.getApplication(), target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppTracker.getApplication().startActivity(intent);
    }
}
