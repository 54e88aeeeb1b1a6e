// Stand-in for the ReYun tracking SDK (not available here): records each call in AdCallRecorder.
package com.reyun.tracking.sdk;

import android.content.Context;

import com.qq.gdt.action.AdCallRecorder;

public class Tracking {
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        AdCallRecorder.record("Tracking.initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setEvent(String eventName) {
        AdCallRecorder.record("Tracking.setEvent", eventName);
    }

    public static void setRegisterWithAccountID(String accountId) {
        AdCallRecorder.record("Tracking.setRegisterWithAccountID", accountId);
    }

    /**
     * The payment is only recorded here; the real SDK sends it to ReYun's servers.
     */
    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        AdCallRecorder.record("Tracking.setPayment", transactionId, paymentType, currencyType, currencyAmount);
    }
}
