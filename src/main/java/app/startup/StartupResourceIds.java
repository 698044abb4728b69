/*
 * Holds one resource identifier constant, assigned in a static initializer.
 */
package app.startup;

public final class StartupResourceIds {

    public static final int androidx_startup;

    static {
        androidx_startup = 2131886221;
    }
}
