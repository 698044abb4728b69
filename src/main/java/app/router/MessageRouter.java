/*
 * Routes JSON messages by type string to handlers: each known type maps to a Route that pairs a
 * handler with a model class, the model is built from the JSON, and it is passed to that route's
 * handler along with the bridge. The failure paths are an empty type, a route without a model
 * class, and an exception during instantiation, parsing or handling. Each of these instead builds
 * a plain Account from the JSON on a background thread and sends it back through the bridge under
 * the same type. Types with no route are ignored. One shared instance comes from getInstance, and
 * registerAll must be called with a bridge for the routes to register themselves.
 */
package app.router;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.bridge.AppBridge;
import app.bridge.Route;
import app.menu.BaseSyncHandler;
import app.menu.ChannelSender;
import app.menu.ClearActionHandler;
import app.menu.ContentSyncHandler;
import app.menu.EventTranslator;
import app.menu.FileSyncHandler;
import app.menu.ListPresenter;
import app.menu.MenuHandler;
import app.menu.PageHandler;
import app.menu.RecordHandler;
import app.menu.ScreenController;
import app.menu.ShareDialog;
import app.menu.ShareFileUploader;
import app.menu.ShareRouter;
import app.model2.Account;
import app.model2.Attachment;
import app.model2.Catalog;
import app.model2.Catalog2;
import app.model.ChannelRegistry;
import app.model2.Dimensions;
import app.model2.Directory;
import app.model2.MailGroup;
import app.model2.Profile;
import app.model2.Record;
import app.model2.Schedule;
import app.model2.Summary;
import app.model2.Tag;
import app.model2.Tally;
import app.log.AppUtils;
import app.strings.Strings;

public class MessageRouter {

    /**
     * Fourteen routes are filled once per instance, and each map key is the same constant as that
     * Route's own key.
     */
    private Map<String, Route> handlers = new HashMap<String, Route>() {{
        put(Route.KEY_1, new Route(Route.KEY_1, new BaseSyncHandler(), Account.class));
        put(Route.KEY_2, new Route(Route.KEY_2, new ShareFileUploader(), Dimensions.class));
        put(Route.KEY_3, new Route(Route.KEY_3, new FileSyncHandler(), Schedule.class));
        put(Route.KEY_4, new Route(Route.KEY_4, new RecordHandler(), Record.class));
        put(Route.KEY_5, new Route(Route.KEY_5, new EventTranslator(), Profile.class));
        put(Route.KEY_6, new Route(Route.KEY_6, new ShareDialog(), Tag.class));
        put(Route.KEY_7, new Route(Route.KEY_7, new ListPresenter(), Catalog2.class));
        put(Route.KEY_8, new Route(Route.KEY_8, new ClearActionHandler(), ChannelRegistry.class));
        put(Route.KEY_9, new Route(Route.KEY_9, new ChannelSender(), Tally.class));
        put(Route.KEY_10, new Route(Route.KEY_10, new ContentSyncHandler(), Directory.class));
        put(Route.KEY_11, new Route(Route.KEY_11, new PageHandler(), Summary.class));
        put(Route.KEY_12, new Route(Route.KEY_12, new ScreenController(), MailGroup.class));
        put(Route.KEY_13, new Route(Route.KEY_13, new MenuHandler(), Attachment.class));
        put(Route.KEY_14, new Route(Route.KEY_14, new ShareRouter(), Catalog.class));
    }};

    private void dispatchAsync(AppBridge bridge, String type, JSONObject json, String msg) {
        Account account = new Account();
        // The Account is created on the caller's thread but is filled from JSON only inside the
        // background job.
        Runnable job = () -> { deliverMessage(bridge, account, json, type); };
        AppUtils.runInBackground(job);
    }

    private static void deliverMessage(AppBridge bridge, Account account, JSONObject json, String type) {
        // With no bridge, nothing is parsed or sent.
        if (bridge != null) {
            account.fromJsonObject(json);
            account.setEmail(Strings.lookup("",""));
            bridge.send(type, account);
        }
    }

    private static MessageRouter instance;

    public static MessageRouter getInstance() {
        if (instance != null) {
            return instance;
        }

        // The unlocked check skips the lock once the instance exists, and the locked check stops
        // two racing callers from each constructing one.
        synchronized(MessageRouter.class) {
            if (instance == null) {
                instance = new MessageRouter();
            }
        }
        return instance;
    }

    public void route(String type, JSONObject json, AppBridge js) {
        if (type == null || type.isEmpty()) {
            dispatchAsync(js, type, json, Strings.lookup("",""));
            return;
        }

        // Unknown types fall through both branches and are dropped without a reply.
        Route scheme = handlers.get(type);
        if (scheme != null) {
            Class clazz = scheme.getModelClass();

            if (clazz == null) {
                dispatchAsync(js, type, json, Strings.lookup("","") + type + Strings.lookup("",""));
                return;
            }

            try {
                // The model class must be Account or a subtype, or the cast throws. The catch
                // below then reports the error through dispatchAsync, as it does for any failure
                // inside fromJsonObject or the handler.
                Account account = (Account) clazz.newInstance();
                account.fromJsonObject(json);
                invokeHandler(scheme, account, js);
            } catch (Exception e) {
                e.printStackTrace();
                dispatchAsync(js, type, json, Strings.lookup("","") + type + Strings.lookup("","") + e.getMessage());
            }
        }
    }

    public boolean isKnownType(String type) {
        // Returns true for seven of the fourteen routed keys (KEY_7 and KEY_9 through KEY_14);
        // keys 1 to 6 and 8 are routed but not listed here.
        return Route.KEY_9.equals(type) || Route.KEY_10.equals(type) || Route.KEY_7.equals(type)
                || Route.KEY_11.equals(type) || Route.KEY_12.equals(type)
                || Route.KEY_13.equals(type) || Route.KEY_14.equals(type);
    }

    public void registerAll(AppBridge js) {
        for (Route route : handlers.values()) {
            route.register(js);
        }
    }

    public void invokeHandler(Route route, Account model, AppBridge js) {
        // A null route falls back to the KEY_1 route, whose model class is Account.
        Route fallbackScheme = route != null ? route : handlers.get(Route.KEY_1);
        fallbackScheme.handle(model, js);
    }
}
