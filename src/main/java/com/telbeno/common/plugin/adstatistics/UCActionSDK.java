/*
 * Adapts the AdApi hooks to GismSDK. init reads three manifest metadata values into a GismConfig
 * and starts the SDK. Each later hook then forwards one report: activateApp sends a launch,
 * onDestroy an exit, registerEvent a successful mobile registration, and payEvent a successful
 * payment whose amount is read from a JSON string.
 */
package com.telbeno.common.plugin.adstatistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.telbeno.common.api.AdApi;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UCActionSDK extends AdApi {
    @Override
    public void init(Context context) {
        String adAppId = MetadataHelper.getMetadataByName(context, "UC_ACTION_APP_ID");
        String adAppName = MetadataHelper.getMetadataByName(context, "UC_ACTION_APP_NAME");
        String adAppChannel = MetadataHelper.getMetadataByName(context, "UC_ACTION_APP_CHANNEL");
        // The cast requires the passed context to be the Application instance. Any other context
        // throws ClassCastException here, and init does not catch it.
        GismConfig config = GismConfig.newBuilder((Application)context)
                .appID(adAppId)
                .appName(adAppName)
                .appChannel(adAppChannel)
                .build();
        MrLogger.d("UCActionSDK init");
        GismSDK.init(config);
    }

    @Override
    public void activateApp(Activity act) {
        MrLogger.d("UCActionSDK activateApp");
        GismSDK.onLaunchApp();
    }

    @Override
    public void registerEvent(Activity act) {
        MrLogger.d("UCActionSDK registerEvent");
        RegisterGismEvent.Builder registerBuilder = GismEventBuilder.onRegisterEvent();
        // Registration is always reported as successful with type mobile, and the Activity
        // argument is not used.
        registerBuilder.isRegisterSuccess(true);
        registerBuilder.registerType("mobile");
        GismSDK.onEvent(registerBuilder.build());
    }

    @Override
    public void payEvent(Activity act, String extData) {
        try{
            MrLogger.d("UCActionSDK payEvent");
            // extData must hold a JSON object. A malformed string, null or a non-object value such
            // as an array makes this line throw, and the catch below only logs, so no pay event is
            // sent.
            JSONObject jObj = (JSONObject) new JSONTokener(extData).nextValue();
            // optInt yields 0 when price is missing or not numeric. So {"price":600} reports 600,
            // while {} still reports a successful payment of 0.
            int price = jObj.optInt("price");
            PayGismEvent.Builder builder = GismEventBuilder.onPayEvent();
            builder.isPaySuccess(true);
            builder.payAmount(price);
            GismSDK.onEvent(builder.build());
        }catch(Exception e){
            MrLogger.e("UCActionSDK payEvent fail " + e.getMessage());
        }
    }

    @Override
    public void onDestroy(Activity act) {
        // Reports the app exit; the Activity argument is not used.
        GismSDK.onExitApp();
    }
}
