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
    public void queryPayAdReportStatus(Context context, MrCallback<Integer> callback, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) {
        MrLogger.d("MrPayAdCallbackHandler queryPayAdReport() is called");
        mMrPayAdCallbackModel = new MrPayAdCallbackModel(callback, new RequestPayAdCallbackData(context, param1, param2, param3, param4, param5, param6, param7, param8));
        mMrPayAdCallbackModel.executeTask();
    }

}
