/*
 * Sends activation, registration and purchase events to GDTTracker, each under a fixed event name
 * and with the application context rather than the activity. payEvent sends no order details, so
 * every purchase is reported the same way.
 */
package com.telbeno.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.telbeno.common.api.AdApi;
import com.telbeno.sdk.utils.MrLogger;
import com.qq.e.track.GDTTracker;

/**
 * 广点通激活的具体实现
 */
public class AdTencentSDK extends AdApi {
    @Override
    public void init(Context context) {
        // The application context is passed so the tracker holds no reference to a short-lived
        // activity.
        GDTTracker.init(context.getApplicationContext(), "ANDROID");
        MrLogger.d("AdTencentSDK init");
    }

    @Override
    public void activateApp(Activity activity) {
        GDTTracker.activateApp(activity.getApplicationContext());
        MrLogger.d("AdTencentSDK activateApp");
    }

    @Override
    public void registerEvent(Activity activity) {
        GDTTracker.logEvent(activity.getApplicationContext(), "MOBILEAPP_REGISTER");
        MrLogger.d("AdTencentSDK registerEvent");
    }

    @Override
    public void payEvent(Activity activity, String data) {
        GDTTracker.logEvent(activity.getApplicationContext(), "MOBILEAPP_COST");
        MrLogger.d("AdTencentSDK payEvent");
    }

}
