/*
 * Adapts GDTAction to AdApi. init starts the SDK with a user action set id and a secret key from
 * manifest metadata and, when handed an Activity, reports a start at once. startApp adds a
 * next-day retention flag based on the stored activation time. payEvent reports a weighted value
 * for non-zero prices. registerEvent and setUserUniqueID pass straight through.
 */
package com.telbeno.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telbeno.common.api.AdApi;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrActivateFlagUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通激活的具体实现
 */
public class MrGDTActionSDK extends AdApi {
    /**
     * 初始化广告主sdk
     */
    @Override
    public void init(Context context) {
        MrLogger.d("MrGDTActionSDK init is called");
        //通过广点通收集的用户行为
        GDTAction.init(context, MetadataHelper.getGDTUserActionSetID(context), MetadataHelper.getGDTAppSecretKey(context));
        //数据收集
        if (context instanceof Activity) {
            // Only an Activity can be passed to startApp, so an application context skips this
            // first start report.
            startApp((Activity) context);
        }
    }

    @Override
    public void activateApp(Activity activity) {
        MrLogger.d("MrGDTActionSDK activateApp is called");
        try {
            JSONObject object = new JSONObject();
            object.put("audience_type", 0);
            GDTAction.logAction("START_APP", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交启动游戏行为，激活后的次日启动时附带留存标记
     */
    @Override
    public void startApp(Activity activity) {
        MrLogger.d("MrGDTActionSDK startApp is called");
        try {
            JSONObject object = new JSONObject();
            String activateTime = MrActivateFlagUtil.getActivateTime(activity);
            if (!TextUtils.isEmpty(activateTime)) {
                long activateStamp = Long.parseLong(activateTime);
                // The activation stamp is rounded down to the start of its UTC day, and elapsed
                // time is measured from there. Example: activation at 90,000,000 ms rounds to
                // 86,400,000; a start at 180,000,000 gives 93,600,000, which lies in [86,400,000,
                // 172,800,000), so length_of_stay is 1.
                long time = System.currentTimeMillis() - (activateStamp - activateStamp % (1000 * 60 * 60 * 24));
                if (time >= 24 * 60 * 60 * 1000 && time < 2 * 24 * 60 * 60 * 1000) {
                    object.put("length_of_stay", 1);
                }
            }
            object.put("audience_type", 0);
            GDTAction.logAction("START_APP", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerEvent(Activity activity) {
        MrLogger.d("MrGDTActionSDK registerEvent is called");
        GDTAction.logAction("REGISTER");
    }

    @Override
    public void payEvent(Activity activity, String data) {
        MrLogger.d("MrGDTActionSDK payEvent is called");
        try {
            JSONObject object = new JSONObject();
            int price = 0;
            if (!TextUtils.isEmpty(data)) {
                JSONObject order = new JSONObject(data);
                price = order.optInt("price", 0);
            }
            if (price != 0) {
                // Example: price 6 with a pay weight of 1 gives a value of 600. A price of 0,
                // empty data or a missing price field reports nothing, and malformed JSON is
                // caught and printed.
                object.put("value", price * 100 * MetadataHelper.getGdtPayWeights(activity));
                GDTAction.logAction("PURCHASE", object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserUniqueID(String data) {
        MrLogger.d("MrGDTActionSDK setUserUniqueID is called, but It do nothing");
        GDTAction.setUserUniqueId(data);
    }
}
