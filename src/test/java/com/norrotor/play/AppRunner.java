package com.norrotor.play;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Runs the app as Android does, for classes under @LooperMode(INSTRUMENTATION_TEST): the main looper
 * has its own thread (the app re-enters Looper.loop() on it), its clock moves on with real time.
 */
final class AppRunner {

    private AppRunner() {
    }

    /**
     * Builds MainActivity (create, start, resume, visible) on the main thread, then waits until the boot
     * has passed its components state: the app's looper guard (posted there) has then entered its own
     * loop from a plain message, not from one of Robolectric's idle tasks at teardown, which would
     * never end.
     */
    static ActivityController<MainActivity> launch(Intent intent) {
        AtomicBoolean componentsDone = new AtomicBoolean();
        onMain(() -> app.config.AppConfig.getInstance().addListener((state, event) -> {
            if (state >= 2) {
                componentsDone.set(true);
            }
        }));
        ActivityController<MainActivity> controller = onMain(
                () -> Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().visible());
        runUntil(() -> componentsDone.get() || app.config.AppConfig.getInstance().getVersion() >= 2, 10000);
        onMain(() -> { });
        return controller;
    }

    /** Lets the app run for the given time. */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the app run until the condition, checked on the main thread, holds; false after maxMillis. */
    static boolean runUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t <= maxMillis; t += 100) {
            if (onMain(condition::getAsBoolean)) {
                return true;
            }
            run(100);
        }
        return false;
    }

    /** Runs on the main thread as a posted message, so the main loop (or the app's own nested loop) takes it. */
    static void onMain(Runnable runnable) {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<RuntimeException> failure = new AtomicReference<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                failure.set(e);
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("the main thread did not run the task");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure.get() != null) {
            throw failure.get();
        }
    }

    static <T> T onMain(Supplier<T> supplier) {
        AtomicReference<T> result = new AtomicReference<>();
        onMain(() -> result.set(supplier.get()));
        return result.get();
    }

    /** The first view of the type in the tree, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
