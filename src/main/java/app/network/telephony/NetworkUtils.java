package app.network.telephony;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.log.AppUtils;

/**
 * The device's network as the request headers and payloads report it (owned by area I; this copy
 * holds only the members that area J's files call).
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isVpnConnected() {
        ConnectivityManager manager = connectivity(AppUtils.getApplication());
        if (manager == null) {
            return false;
        }
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    // ConnectivityManager.TYPE_* of the active network, -1 when there is none
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        ConnectivityManager manager = connectivity(AppUtils.getApplication());
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String getNetworkOperatorNameFrom(Context context) {
        TelephonyManager telephony = telephony(context);
        return telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    // MCC+MNC of the network, "" when unknown
    public static String getNetworkOperator2(Context context) {
        TelephonyManager telephony = telephony(context);
        return telephony == null ? "" : telephony.getNetworkOperator();
    }

    private static ConnectivityManager connectivity(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
