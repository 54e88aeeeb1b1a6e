/*
 * Reports whether the device has a connected network. Before API 21 it checks only the active
 * network; from API 21 on it scans every network that ConnectivityManager knows about.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkInfoUtil {

    @SuppressWarnings("deprecation")
    public static boolean isNetworkActive(Context context) {
        // getAllNetworks does not exist before API 21, so only the single active network is
        // checked here. A null NetworkInfo means there is no active network.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() ) { //网络连接可用
                return true;
            } else if (networkInfo == null || !networkInfo.isConnected()) {  //网络连接不可用
                return false;
            } else {
                return false;
            }
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = cm.getAllNetworks();
            // One connected network is enough. For example, if Wi-Fi is disconnected but mobile
            // data is connected, the loop returns true when it reaches the mobile network.
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo networkInfo = cm.getNetworkInfo(networks[i]);
                if (networkInfo != null && networkInfo.isConnected()) { //网络连接可用
                    return true;
                }
            }
            if (networks.length == 0) {  //网络连接不可用
                return false;
            }
            return false;
        }
    }

}
