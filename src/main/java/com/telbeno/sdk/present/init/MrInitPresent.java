/*
 * Passes on the result of initialization. On success the response is cast to ResponseInitData and
 * stored through DataCacheHandler before the callback is told, so the data is cached by the time
 * onSuccess runs. On failure the error goes straight to the callback. No model is started here,
 * and the view methods are empty.
 */
package com.telbeno.sdk.present.init;

import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseInitData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 初始化
 */
public class MrInitPresent implements MrBasePresent {

    private Context mContext;
    /**
     * Gets null on success, since Void carries no value.
     */
    private final MrCallback<Void> initCallback;

    public MrInitPresent(Context context, MrCallback<Void> initCallback) {
        this.initCallback = initCallback;
        mContext = context;
    }


    @Override
    public void onModelSuccess(ResponseData data) {
        DataCacheHandler.setResponseInitData((ResponseInitData) data);
        initCallback.onSuccess(null);
    }

    @Override
    public void onModelFail(MrError error) {
        initCallback.onFail(error);
    }



    @Override
    public void detachView(MrBaseView mrBaseLayout) {

    }

    @Override
    public void attachView(MrBaseView mrBaseLayout) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int id) {

    }
}
