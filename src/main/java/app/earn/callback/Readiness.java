/*
 * Declares a single check, isReady, that reports whether the implementer has finished preparing.
 */
package app.earn.callback;

/**
 * 判断是否已准备完毕
 */
public interface Readiness {

    boolean isReady();

}
