package com.norrotor.play.sdk.core.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.log.AppUtils;

/**
 * Tells its listener when the device's default network comes up or goes away.
 */
public class NetReceiver extends ConnectivityManager.NetworkCallback {

    public interface ActionListener {
        void onConnected();

        void onDisconnected();
    }

    private final ActionListener listener;

    public NetReceiver(ActionListener listener) {
        this.listener = listener;
        Context context = AppUtils.getApplication();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.registerDefaultNetworkCallback(this);
        }
    }

    @Override
    public void onAvailable(Network network) {
        listener.onConnected();
    }

    @Override
    public void onLost(Network network) {
        listener.onDisconnected();
    }
}
