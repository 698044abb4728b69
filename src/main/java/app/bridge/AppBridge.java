package app.bridge;

import app.model2.Account;

/**
 * The page side of a web bridge: a handler's answer or event (type, model) is sent to it.
 */
public interface AppBridge {

    void send(String type, Account account);
}
