package app.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.strings.Strings;

/**
 * Helper class for executing tasks on the Android main thread.
 * Provides utility methods for running code on the main thread with optional delay.
 */
public class MainThreadRunner {

    /**
     * Posts the given Runnable to the main thread after the delay, even when already on it.
     *
     * @param r The Runnable to be posted
     * @param delay Delay in milliseconds before running the Runnable
     */
    public static void postDelayed(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }
    
    /**
     * Executes the given Runnable on the Android main thread.
     *
     * @param r The Runnable to be executed on the main thread
     * @param delay Optional delay in milliseconds before running the Runnable
     */
    public static void runOnMainThread(Runnable r, long delay) {
        if (r == null) return;
        if (Looper.myLooper() == Looper.getMainLooper() && delay <= 0) {
            r.run();
            return;
        }
        MainHandler messageHandler = new MainHandler(null, Looper.getMainLooper());
        messageHandler.postDelayed(r, delay);
    }

    /**
     * Convenience method to execute a Runnable on the main thread with no delay.
     *
     * @param r The Runnable to be executed on the main thread
     */
    public static void runOnMainThread(Runnable r) {
        if (r == null) return;
        runOnMainThread(r, 0);
    }

    /**
     * Executes the given Runnable on a background thread.
     *
     * @param r The Runnable to be executed in the background
     */
    public static void runInBackground(Runnable r) {
        if (r == null) return;
        Thread t = new Thread(r);
        t.setName(Strings.resolve("", ""));
        t.start();
    }

    /**
     * Custom Handler implementation for main thread message processing.
     */
    public static class MainHandler extends Handler {
        /** Weak reference to message listener to prevent memory leaks */
        WeakReference<MessageListener> listener;

        /**
         * Creates a new MainHandler with the specified message listener and looper.
         *
         * @param ml The message listener to receive callbacks
         * @param looper The looper to run the handler on
         */
        public MainHandler(MessageListener ml, Looper looper) {
            super(looper);
            if (ml != null) {
                listener = new WeakReference<MessageListener>(ml);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                MessageListener midListener = listener.get();
                if (midListener != null) {
                    midListener.onMessage(msg);
                }
            }
        }
    }

    /**
     * Interface for receiving handler message callbacks.
     */
    public interface MessageListener {
        /**
         * Called when a message is received by the handler.
         *
         * @param msg The message to process
         */
        void onMessage(Message msg);
    }

}
