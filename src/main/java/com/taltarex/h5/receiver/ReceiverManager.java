/*
 * Registers one shared connectivity receiver on a single activity at a time and forwards each
 * non-sticky connectivity broadcast to AndroidPluginCallback.OnNetworkChanged.
 */
package com.taltarex.h5.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taltarex.h5.YLActivity;
import com.taltarex.h5.logger.Logger;
import com.taltarex.h5.plugin.AndroidPluginCallback;

/**
 * 广播接收管理: receivers live while the activity is resumed.
 */
public class ReceiverManager {
    /**
     * The activity holding the registration, or null when none does; static, so every caller
     * shares it.
     */
    private static YLActivity registeredActivity;

    /**
     * 网络变化通知
     */
    private static final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast replayed on every register is not a change.
            if (isInitialStickyBroadcast()) return;
            AndroidPluginCallback.OnNetworkChanged();
        }
    };

    public static void RegisterReceivers(YLActivity activity) {
        // A second register is ignored while any activity holds the receiver, even a different
        // activity, so the receiver is never registered twice.
        if (activity == null || registeredActivity != null) return;
        activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registeredActivity = activity;
    }

    public static void UnregisterReceivers(YLActivity activity) {
        // Only the activity that registered may unregister; any other activity, or a call with
        // nothing registered, does nothing.
        if (activity == null || registeredActivity != activity) return;
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that is logged and the holder is cleared anyway.
        try {
            activity.unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            Logger.e("UnregisterReceivers " + e.getMessage());
        }
        registeredActivity = null;
    }
}
