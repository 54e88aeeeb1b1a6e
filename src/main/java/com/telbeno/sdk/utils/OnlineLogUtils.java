/*
 * Starts and stops OnlineService. Stopping also clears the real-name dialog flag in
 * SharedPreferenceUtil before stopping the service by explicit Intent.
 */
package com.telbeno.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telbeno.sdk.service.OnlineService;

public class OnlineLogUtils {
    public static void startPollingService(Activity activity) {
        MrLogger.d("OnlineService startPollingService");
        OnlineService.startOnLineLogService(activity);
    }

    /**
     * Takes any Context, not only an Activity.
     */
    public static void stopPollingService(Context activity) {
        MrLogger.d("OnlineService stopPollingService");
        SharedPreferenceUtil.putShowRealnameDialog(activity, false);
        Intent intent = new Intent(activity, OnlineService.class);
        activity.stopService(intent);
    }
}
