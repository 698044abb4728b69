/*
 * An Android activity that hands its lifecycle, intent, key, back and activity-result callbacks to
 * one MainDelegate. SDK setup runs in attachBaseContext, before onCreate and before any UI exists.
 * onCreate installs the splash screen before super.onCreate, passes the launch intent to the
 * delegate, then sets the layout. The root fragment is built only when the base class reports the
 * status bar ready. Whether a back key-up reaches the superclass depends on the delegate's answer.
 */
package com.norrotor.play;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;

import app.ui.base.BaseActivity;

import app.log.AppUtils;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;

import app.strings.Strings;

public class MainActivity extends BaseActivity {

    /**
     * Created with the instance, so it already exists when attachBaseContext, the earliest
     * callback here, uses it.
     */
    private MainDelegate delegate = new MainDelegate();

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // Runs after the base context is attached, so SDKs are set up before onCreate builds any
        // UI.
        this.delegate.initSdks(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        this.delegate.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppUtils.logWithTimestamp(Strings.get("", ""));
        logTagged(Strings.get("", ""));

        // Called before super.onCreate and setContentView so the splash screen is in place before
        // the first layout.
        SplashScreen baseHandler = SplashScreen.installSplashScreen(this);
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);

        if (Build.VERSION.SDK_INT >= 31) {
            // On API 31 and later the splash view is removed at once when it exits, with no exit
            // animation.
            baseHandler.setOnExitAnimationListener(SplashScreenViewProvider::remove);
        }

        super.onCreate(savedInstanceState);

        // The launch intent is handled after super.onCreate but before the layout is set.
        this.delegate.onIntentReceived(this, getIntent());

        setContentView(R.layout.activity_main);

        applyLightStatusBar(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.delegate.onDestroyed();

        AppUtils.logWithTimestamp(Strings.get(
                "",
                ""));
        AppUtils.logDebug(Strings.get(
                "",
                ""));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // False only on a first back press inside the throttle window. The event is then reported
        // as unhandled without calling super.
        boolean delegated = this.delegate.handleKeyUp(keyCode, event);
        if (!delegated) {
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents delivered to the running activity are only routed. They are not tracked the way
        // the launch intent is.
        this.delegate.handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.delegate.onPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.delegate.onResumed();
    }

    @Override
    protected void onStatusBarReady() {
        super.onStatusBarReady();

        // The root fragment is set up only after BaseActivity signals the status bar is ready.
        this.delegate.setupRootUi(this);
    }

    private void logTagged(String message) {
        AppUtils.logDebug(AppUtils.describeObject(this) + " " + message);
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back never finishes the activity here. It only triggers the
        // delegate's broadcast.
        this.delegate.handleBackPress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
