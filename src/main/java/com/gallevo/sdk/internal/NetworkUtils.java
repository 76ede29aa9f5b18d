/*
 * Reads network state through Android system services: whether the active network is unmetered,
 * whether a network is connected, and whether Wi-Fi is switched on. Each method resolves the
 * service from the application context on every call and keeps no state.
 */
package com.gallevo.sdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.DeadSystemException;

/**
 * Class to provide interface to network related properties of the device
 */
public final class NetworkUtils {

    /**
     * check if network is not metered. metered network is which charges us for data transfer.
     */
    public static boolean isUnmetered(Context context) {
        ConnectivityManager connMgr =
               (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return !connMgr.isActiveNetworkMetered();
    }

    /**
     * check if network connectivity exists. WiFi, Cellular etc.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo, meaning no active network, gives false.
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    public static boolean isWifiEnabled2(Context context) {
        boolean isWifiEnabled = true;
        // Without the ACCESS_WIFI_STATE permission the method answers true without asking
        // WifiManager.
        if (!AndroidApi.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            return true;
        }
        // DeadSystemException exists only from Nougat (API 24) on; there, losing the system
        // service yields false, while any other exception is rethrown.
        if (AndroidApi.isAtLeastNougat()) {
            try {
                WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                isWifiEnabled = wifiMgr.isWifiEnabled();
            } catch (Exception ex) {
                if (ex.getClass() != DeadSystemException.class) {
                    throw ex;
                }
                isWifiEnabled = false;
            }
        } else {
            WifiManager wifiMgr = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            isWifiEnabled = wifiMgr.isWifiEnabled();
        }
        return isWifiEnabled;
    }
}
