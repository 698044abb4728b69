/*
 * Collects a connection type label plus network and SIM operator names from the system
 * connectivity and telephony services. getDetails takes the connection type from the first network
 * that is connected or connecting, then queries telephony for operator names, and returns
 * everything in an immutable NetworkDetails. An exception anywhere along the way ends the method
 * with a NetworkDetails built from the connection type found so far instead of propagating.
 */
package app.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.strings.Strings;

public final class NetworkProbe {

	public static final class NetworkDetails {

		public final String connectionType;
		public final String networkOperator;
		public final String simOperator;

		NetworkDetails(String connectionType, String networkOperator, String simOperator) {
			this.connectionType = connectionType;
			this.networkOperator = networkOperator;
			this.simOperator = simOperator;
		}
	}

    @SuppressWarnings("deprecation")
    public static NetworkDetails getDetails(Context context) {
        // This starting label stays in place when the connectivity service is null, when no
        // network is connected, or when the first connected one is neither Wi-Fi nor mobile.
        String connectionType = Strings.get("", "");
        String networkOperator = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Strings.get("", ""));
            if (connectivityManager != null) {
                // The loop stops at the first connected network whatever its type, so a connected
                // mobile network listed before Wi-Fi sets the mobile label.
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (isConnected(networkInfo)) {
                        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                            connectionType = Strings.get("", "");
                            break;
                        }
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            connectionType = Strings.get("", "");
                        }
                        break;
                    }
                }
            }
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Strings.get("", ""));
			String simOperator = telephony.getSimOperatorName();
			networkOperator = telephony.getNetworkOperatorName();
			// A null or empty network operator name is replaced by a fixed label only on CDMA
			// phones; on other phone types it is returned as is.
			if (null == networkOperator || networkOperator.isEmpty()) {
				if (TelephonyManager.PHONE_TYPE_CDMA == telephony.getPhoneType()) {
					networkOperator = Strings.get("", "");
				}
			}
			return new NetworkDetails(connectionType, networkOperator, simOperator);
        } catch (Throwable error) {
            return new NetworkDetails(connectionType, null, networkOperator);
		}
    }

	static NetworkProbe instance = new NetworkProbe();
	/**
	 * Treats a null NetworkInfo, which getNetworkInfo can return for a network that is no longer
	 * known, as not connected.
	 */
	private static boolean isConnected(NetworkInfo networkInfo) {
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
}
