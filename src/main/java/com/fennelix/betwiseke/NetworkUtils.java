/*
 * Static helper that reports whether the device has an active network on Wi-Fi, cellular or
 * Ethernet.
 */
package com.fennelix.betwiseke;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {
    /**
     * Returns false when the connectivity service is missing, when there is no active network and
     * so no capabilities, or when the transport is none of the three. True means one of these
     * transports exists, not that the internet is reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        Network activeNetwork = cm.getActiveNetwork();
        NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
        return nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }
}
