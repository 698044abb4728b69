/*
 * Stand-in for the Fyber SDK's request queue type (com.fyber:fyber-sdk is not served by any registry).
 */
package app.network;

public class RequestQueue {
}
