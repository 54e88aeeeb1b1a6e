/*
 * Builds the pay-ad callback request and runs it through one shared instance. Each call wraps its
 * arguments in a RequestPayAdCallbackData, creates a new MrPayAdCallbackModel with the caller's
 * callback, stores it in the field and calls executeTask on it; results reach the caller only
 * through that callback.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.request.RequestPayAdCallbackData;
import com.telbeno.sdk.model.pay.MrPayAdCallbackModel;
import com.telbeno.sdk.utils.MrLogger;

public class MrPayAdCallbackHandler {

    private MrPayAdCallbackModel mMrPayAdCallbackModel;

    private static MrPayAdCallbackHandler SINGLETON;

    private MrPayAdCallbackHandler() {
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from both creating one.
     */
    public static MrPayAdCallbackHandler getInstance() {
        if (SINGLETON == null) {
            synchronized (MrPayAdCallbackHandler.class) {
                if (SINGLETON == null) {
                    SINGLETON = new MrPayAdCallbackHandler();
                }
            }
        }
        return SINGLETON;
    }

    /*
     * 发起查询广告情况接口请求
     */
    public void queryPayAdReportStatus(Context context, MrCallback<Integer> callback, String gameUid, String uid, String cno, String price, String productName, String gameName, String isGameOnSale, String boxUid) {
        MrLogger.d("MrPayAdCallbackHandler queryPayAdReport() is called");
        // Each call replaces the stored model with a new one; nothing here waits for the previous
        // model or cancels it.
        mMrPayAdCallbackModel = new MrPayAdCallbackModel(callback, new RequestPayAdCallbackData(context, gameUid, uid, cno, price, productName, gameName, isGameOnSale, boxUid));
        mMrPayAdCallbackModel.executeTask();
    }

}
