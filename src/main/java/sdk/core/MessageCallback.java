/*
 * Receives a pair of strings; BaseHandler.deliverMessage forwards its two arguments here.
 */
package sdk.core;

public interface MessageCallback {
    void onMessage(String key, String value);
}
