/*
 * Stand-in for the config the plugin layer's core signs in with (see CoreModule): nothing reads it here.
 */
package app.core;

public class AppConfig {
}
