/*
 * A started service that runs a real-name state heartbeat every 10 seconds while it lives.
 * startOnLineLogService stores the calling activity in a static field and starts the service. Each
 * start restarts the loop, and each beat reads the stored user id, username and login token and
 * sends them to a MrHeartbeatQueryRealnameStatePresent. onDestroy stops the loop and releases the
 * activity.
 */
package com.telbeno.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.telbeno.sdk.present.realname.MrHeartbeatQueryRealnameStatePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

public class OnlineService extends Service{
    /**
     * Static so the heartbeat can reach the activity set before the service starts; cleared in
     * onDestroy.
     */
    private static Activity mActivity;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();
    public OnlineService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startOnLineLogService(Activity activity) {
        // Set before startService so the first beat already has an activity to read preferences
        // from.
        mActivity = activity;

        Intent service = new Intent(activity, OnlineService.class);
        activity.startService(service);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (handler != null && heartbeatRunnable != null) {
            // Removing any pending beat first keeps repeated starts from running two loops at
            // once; the new loop begins about 1 ms later.
            handler.removeCallbacks(heartbeatRunnable);
            handler.postDelayed(heartbeatRunnable, 1l);
        }
        return START_NOT_STICKY;
    }

    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            String userId = SharedPreferenceUtil.getUserId(mActivity);
            String username = SharedPreferenceUtil.getUsername(mActivity);
            String token = SharedPreferenceUtil.getLoginToken(mActivity);

            MrLogger.d("OnlineService startOnlineLog uid:" + userId + ",username:" + username);
            MrHeartbeatQueryRealnameStatePresent present = new MrHeartbeatQueryRealnameStatePresent(mActivity);
            present.doQueryRealnameState(userId, username, token);
            // Reschedules itself, so the loop keeps going every 10 seconds until the callbacks are
            // removed.
            handler.postDelayed(this, 10000);

        }
    };

    @Override
    public void onDestroy() {
        if (handler != null && heartbeatRunnable != null) {
            handler.removeCallbacks(heartbeatRunnable);
        }
        mActivity = null;

        super.onDestroy();
    }


}
