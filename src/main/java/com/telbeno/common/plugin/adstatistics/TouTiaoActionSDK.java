/*
 * Adapts AppLog to AdApi. init builds an InitConfig with the platform name as channel and an app
 * id from manifest metadata, enables encryption and auto start, starts AppLog and registers an
 * observer that saves each non-null OAID to shared preferences. Lifecycle calls become named
 * AppLog events, while registration and purchases go through GameReportHelper.
 */
package com.telbeno.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.telbeno.common.api.AdApi;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoActionSDK extends AdApi {

    @Override
    public void init(Context context) {
        MrLogger.d("TouTiaoActionSDK init is called");
        String channelId = MetadataHelper.getMrPlatform(context);
        String appId = MetadataHelper.getTouTiaoAppId(context);
        InitConfig config = new InitConfig(appId, channelId);
        // IMEI collection, logging and A/B testing are turned off; automatic tracking and play
        // tracking are turned on.
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        config.setAbEnable(false);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.setEncryptAndCompress(true);
        AppLog.init(context, config);
        // The observer keeps a reference to the context passed to init and uses it when the OAID
        // arrives later; a null id is logged but not saved.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                MrLogger.d("TouTiaoActionSDK setOaidObserver Oaid:" + oaid.id);
                if (oaid.id != null) {
                    SharedPreferenceUtil.saveOaid(context, oaid.id);
                }
            }
        });
    }

    @Override
    public void activateApp(Activity activity) {
        MrLogger.d("TouTiaoActionSDK activateApp is called");
        AppLog.onEventV3("active_app");
    }

    @Override
    public void startApp(Activity activity) {
        MrLogger.d("TouTiaoActionSDK startApp is called");
        AppLog.onEventV3("startApp");
    }

    @Override
    public void registerEvent(Activity activity) {
        MrLogger.d("TouTiaoActionSDK registerEvent is called");
        GameReportHelper.onEventRegister("mrgame", true);
    }

    @Override
    public void payEvent(Activity activity, String data) {
        MrLogger.d("TouTiaoActionSDK payEvent is called");
        int price = 0;
        try {
            // Missing or malformed order JSON leaves price at 0. Only a positive price is
            // reported, as one successful purchase whose other details are null.
            JSONObject order = new JSONObject(data);
            price = order.optInt("price", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (price > 0) {
            GameReportHelper.onEventPurchase(null, null, null, 1, null,
                    null, true, price);
        }
    }

    @Override
    public void onResume(Activity activity) {
        MrLogger.d("TouTiaoActionSDK onResume is called");
        AppLog.onEventV3("resumeApp");
    }

    @Override
    public void onPause(Activity activity) {
        MrLogger.d("TouTiaoActionSDK onPause is called");
        AppLog.onEventV3("pauseApp");
    }

    @Override
    public void setUserUniqueID(String data) {
        MrLogger.d("TouTiaoActionSDK setUserUniqueID is called");
        AppLog.setUserUniqueID(data);
    }
}
