package app.bridge;

import app.menu.BaseSyncHandler;
import app.model2.Account;

/**
 * One message type of the web bridge: the handler that answers it and the model class the
 * page's JSON is parsed into.
 */
public class Route {

    public static final String KEY_1 = "sync";
    public static final String KEY_2 = "uploadFile";
    public static final String KEY_3 = "syncFile";
    public static final String KEY_4 = "record";
    public static final String KEY_5 = "translateEvent";
    public static final String KEY_6 = "share";
    public static final String KEY_7 = "list";
    public static final String KEY_8 = "clearAction";
    public static final String KEY_9 = "channel";
    public static final String KEY_10 = "syncContent";
    public static final String KEY_11 = "page";
    public static final String KEY_12 = "screen";
    public static final String KEY_13 = "menu";
    public static final String KEY_14 = "network";

    private final String key;
    private final BaseSyncHandler handler;
    private final Class<? extends Account> modelClass;

    public Route(String key, BaseSyncHandler handler, Class<? extends Account> modelClass) {
        this.key = key;
        this.handler = handler;
        this.modelClass = modelClass;
    }

    public Class<? extends Account> getModelClass() {
        return modelClass;
    }

    /**
     * A bridge that goes away: its handler stops sending it events.
     */
    public void register(AppBridge bridge) {
        handler.removeListener(bridge);
    }

    public void handle(Account model, AppBridge bridge) {
        handler.handle(model, bridge);
    }
}
