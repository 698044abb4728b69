/*
 * Stand-in for the Fyber SDK's response listener (com.fyber:fyber-sdk is not served by any registry): the app's
 * code calls none of its members.
 */
package app.network;

public interface ResponseListener {
}
