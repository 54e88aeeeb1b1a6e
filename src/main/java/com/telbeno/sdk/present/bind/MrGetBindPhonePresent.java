/*
 * Fetches the phone number bound to a user and passes the result to an attached view.
 * doGetBindPhone builds the request for the uid and a model given this presenter, then starts it.
 * The model calls onModelSuccess or onModelFail, which forward the response or error under the
 * single id TASK_GET_BIND_PHONE, or drop it when no view is attached.
 */
package com.telbeno.sdk.present.bind;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestGetBindPhoneData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.bind.MrGetBindPhoneModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 获取手机号
 */
public class MrGetBindPhonePresent implements MrBasePresent {

    /**
     * One id serves every result, since this presenter starts only one kind of request.
     */
    public static final int TASK_GET_BIND_PHONE = 4002;

    private Context mCtx;
    private MrBaseModel mrBaseModel;
    private MrBaseView mrBaseView;

    public MrGetBindPhonePresent(Context ctx) {
        this.mCtx = ctx;
    }

    public void doGetBindPhone(String uid) {
        RequestGetBindPhoneData getBindPhoneData = new RequestGetBindPhoneData(mCtx, uid);
        // Each call replaces the held model with a new one.
        mrBaseModel = new MrGetBindPhoneModel(this, getBindPhoneData);
        mrBaseModel.executeTask();
    }

    @Override
    public void detachView(MrBaseView mrBaseLayout) {
        // Clears the view whatever argument is passed.
        if (mrBaseView != null) {
            mrBaseView = null;
        }
    }

    @Override
    public void attachView(MrBaseView mrBaseLayout) {
        mrBaseView = mrBaseLayout;
    }

    @Override
    public boolean isViewAttached() {
        return mrBaseView != null;
    }

    @Override
    public void cancelTask(int id) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        //如果view对象已经销毁 则不做相应的处理
        if (!isViewAttached()) {
            return;
        }
        mrBaseView.onPresentSuccess(TASK_GET_BIND_PHONE, data);
    }

    @Override
    public void onModelFail(MrError error) {
        //如果view对象已经销毁 则不做相应的处理
        if (!isViewAttached()) {
            return;
        }
        mrBaseView.onPresentError(TASK_GET_BIND_PHONE, error);
    }
}
