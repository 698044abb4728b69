package app.core;

/**
 * The host's push listener, which the plugin layer hands to the push plugin.
 */
public interface BaseHandler {
}
