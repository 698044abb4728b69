package app.network.telephony;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.device2.NetworkProbe;
import app.log.AppUtils;

/**
 * The network facts that the device report and the request headers carry: connection type and
 * operators (read through app.device2.NetworkProbe), the numeric operator code and whether a VPN is up.
 */
public final class NetworkUtils {

    private static NetworkProbe.NetworkDetails details(Context context) {
        return NetworkProbe.getDetails(context == null ? AppUtils.getApplication() : context);
    }

    public static String getNetworkTypeName() {
        return details(null).connectionType;
    }

    public static String getNetworkOperatorName2() {
        return details(null).networkOperator;
    }

    public static String getSimOperatorName2() {
        return details(null).simOperator;
    }

    public static String getNetworkOperatorNameFrom(Context context) {
        return details(context).networkOperator;
    }

    // The type of the active network (ConnectivityManager.TYPE_*), -1 when none is connected
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        ConnectivityManager manager = connectivity(AppUtils.getApplication());
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    // MCC and MNC of the registered network, "" when there is no telephony
    public static String getNetworkOperator2(Context context) {
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        return operator == null ? "" : operator;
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

    private static ConnectivityManager connectivity(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
