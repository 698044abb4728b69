/*
 * Bound Android service that hands clients the shared TaskListBinder and wires it to a
 * UsageController, so task updates dispatched through that binder reach the controller. On bind it
 * reads a caller name from an intent extra and attaches the controller with it, and on unbind it
 * stops the controller. connectToService builds that intent itself: it puts the class name of the
 * bottom activity in PageStack into the intent and binds with auto-create from the application
 * context. The remaining lifecycle callbacks only log and defer to Service.
 */
package com.norrotor.play.root.core.used;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.log.AppUtils;

import app.strings.Strings;

import app.lifecycle.PageStack;

import app.splash.ui.UsageController;

public class UsageService extends Service {

    private static UsageService instance;

    /**
     * Lazily builds a shared object with the public constructor, and the lock is taken only before
     * the first creation.
     */
    public static UsageService getInstance() {
        if (instance != null) return instance;
        synchronized (UsageService.class) {
            if (instance == null) {
                instance = new UsageService();
            }
        }
        return instance;
    }

    /**
     * Both callbacks are empty, so the bind started in connectToService does nothing with the
     * binder it gets back.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private UsageController binder;

    /**
     * Each service object creates its own controller here, so the controller already exists when
     * onBind runs.
     */
    public UsageService() {
        binder = new UsageController();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        log(Strings.get("", "") + intent.toString());

        String from = intent.getStringExtra(Strings.get("", ""));

        // The caller name may be null if the intent lacks the extra, and it is passed on
        // unchanged.
        binder.attach(this, from);

        // The shared binder forwards task updates to the controller
        TaskListBinder listBinder = TaskListBinder.getInstance();
        // This overwrites any earlier listener on the shared binder, so updates reach the
        // controller of the most recently bound service.
        listBinder.setListener(binder);
        return listBinder;
    }

    @Override
    public void onCreate() {

        log(Strings.get("", ""));

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        log(Strings.get("", ""));

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log(Strings.get("", "") + intent.toString()
                + Strings.get("", "") + flags
                + Strings.get("", "") + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        log(Strings.get("", "") + intent);

        // Stops the controller when clients unbind, but the controller stays set as the shared
        // binder's listener.
        this.binder.stop();

        return super.onUnbind(intent);
    }

    public void connectToService() {

        log(Strings.get("", ""));

        PageStack lifeManager = PageStack.getInstance();
        // getBottomActivity must return an activity here, otherwise getClass throws a
        // NullPointerException.
        String topName = lifeManager.getBottomActivity().getClass().getName();


        // The binding is made from the application context, not from the activity whose name is
        // sent.
        Context context = AppUtils.getApplication();

        Intent service = new Intent(context, UsageService.class);
        service.putExtra(Strings.get("", ""), topName);

        context.bindService(service, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void log(String v) {
        AppUtils.logDebug(Strings.get("", "") + v);
    }
}
