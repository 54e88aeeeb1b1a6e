/*
 * Runs the two phone-binding requests and passes their results to an attached view. Each public
 * call records the request it starts in curTask, builds a request object and a model that is
 * handed this presenter, and starts that model. The model then calls onModelSuccess or
 * onModelFail, which forward the data or error to the view under curTask's id. Only one curTask is
 * held, so a result is tagged with whichever request was started last.
 */
package com.telbeno.sdk.present.bind;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestBindPhoneCodeData;
import com.telbeno.sdk.entity.request.RequestBindPhoneData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.bind.MrBindPhoneCodeModel;
import com.telbeno.sdk.model.bind.MrBindPhoneModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 手机绑定
 */
public class MrBindPhonePresent implements MrBasePresent {

    /**
     * Ids sent to the view with each result, so it can tell a code request from a bind request.
     */
    public static final int TASK_OBTAIN_PHONE_CODE = 4000;
    public static final int TASK_BIND_PHONE = 4001;

    private int curTask;

    private Context mCtx;
    /**
     * Holds the model of the latest request; each call replaces it.
     */
    private MrBaseModel mrBaseModel;
    private MrBaseView mrBaseLayout;

    public MrBindPhonePresent(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * 获取手机验证码
     *
     * @param uid   用户id
     * @param phone 手机号
     */
    public void obtainPhoneCode(String uid, String phone) {
        // Set before executeTask, so a result delivered by the model carries this id.
        curTask = TASK_OBTAIN_PHONE_CODE;
        RequestBindPhoneCodeData bindPhoneCodeData = new RequestBindPhoneCodeData(mCtx, uid, phone);
        mrBaseModel = new MrBindPhoneCodeModel(this, bindPhoneCodeData);
        mrBaseModel.executeTask();
    }

    /**
     * 手动绑定手机号
     *
     * @param uid   用户id
     * @param phone 手机号
     * @param code  验证码
     */
    public void doBindPhone(String uid, String phone, String code) {
        // Overwrites any id left by an earlier obtainPhoneCode, so that request's late result
        // would be reported as a bind result.
        curTask = TASK_BIND_PHONE;
        RequestBindPhoneData bindPhoneData = new RequestBindPhoneData(mCtx, uid, phone, code);
        mrBaseModel = new MrBindPhoneModel(this, bindPhoneData);
        mrBaseModel.executeTask();
    }

    @Override
    public void detachView(MrBaseView mrBaseLayout) {
        // Clears the view whatever argument is passed; the argument is not compared.
        if (this.mrBaseLayout != null) {
            this.mrBaseLayout = null;
        }
    }

    @Override
    public void attachView(MrBaseView mrBaseLayout) {
        this.mrBaseLayout = mrBaseLayout;
    }

    @Override
    public boolean isViewAttached() {
        return mrBaseLayout != null;
    }

    @Override
    public void cancelTask(int id) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The result is tagged with curTask; while it still holds its initial 0, neither branch
        // matches and nothing is forwarded. A closed view gets nothing.
        if (!isViewAttached()) {
            return;
        }
        if (curTask == TASK_OBTAIN_PHONE_CODE) {
            mrBaseLayout.onPresentSuccess(TASK_OBTAIN_PHONE_CODE, data);
        } else if (curTask == TASK_BIND_PHONE) {
            mrBaseLayout.onPresentSuccess(TASK_BIND_PHONE, data);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        if (!isViewAttached()) {
            return;
        }
        // Errors follow the same routing by curTask as successes.
        if (curTask == TASK_OBTAIN_PHONE_CODE) {
            mrBaseLayout.onPresentError(TASK_OBTAIN_PHONE_CODE, error);
        } else if (curTask == TASK_BIND_PHONE) {
            mrBaseLayout.onPresentError(TASK_BIND_PHONE, error);
        }
    }
}
