package app.webbridge;

import app.action.ActionRouter;

public final class CallPayload implements ActionRouter {

    public final AdShower shower;
    public final String action;
    public final String nonce;
    public final String ts;
    public final String sig;

    public CallPayload(final AdShower shower, final String action, final String nonce, final String ts, final String sig) {
        this.action = action;
        this.nonce = nonce;
        this.ts = ts;
        this.sig = sig;
        this.shower = shower;
    }
}
