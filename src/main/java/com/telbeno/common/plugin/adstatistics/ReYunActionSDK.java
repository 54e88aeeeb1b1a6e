/*
 * Adapts the Tracking SDK to AdApi, sending activation, start, registration and payment events.
 * setUserUniqueID only stores the id, which registerEvent later sends as the account id, so it
 * must be called first or registration goes out with null.
 */
package com.telbeno.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.telbeno.common.api.AdApi;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class ReYunActionSDK extends AdApi {
    /**
     * 用户的唯一标识
     */
    private String userId;

    @Override
    public void init(Context context) {
        MrLogger.d("ReYunActionSDK init is called");
        // The app key and the channel id both come from manifest metadata.
        Tracking.initWithKeyAndChannelId(context, MetadataHelper.getReYunAppKey(context), MetadataHelper.getReYunChannelId(context));
    }

    @Override
    public void activateApp(Activity activity) {
        MrLogger.d("ReYunActionSDK activateApp is called");
        Tracking.setEvent("activateApp");
    }

    @Override
    public void startApp(Activity activity) {
        MrLogger.d("ReYunActionSDK startApp is called");
        Tracking.setEvent("startApp");
    }

    @Override
    public void registerEvent(Activity activity) {
        MrLogger.d("ReYunActionSDK registerEvent is called");
        Tracking.setRegisterWithAccountID(userId);
    }

    @Override
    public void payEvent(Activity activity, String data) {
        MrLogger.d("ReYunActionSDK payEvent is called");
        int price = 0;
        try {
            // With malformed JSON the error is printed and the price stays 0, yet the payment is
            // still sent; the transaction id is the current time in milliseconds, and the currency
            // is CNY.
            JSONObject order = new JSONObject(data);
            price = order.optInt("price", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tracking.setPayment(String.valueOf(System.currentTimeMillis()), "undefined", "CNY", price);
    }

    @Override
    public void setUserUniqueID(String data) {
        MrLogger.d("ReYunActionSDK setUserUniqueID is called");
        userId = data;
    }
}
