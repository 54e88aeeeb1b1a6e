/*
 * Logs in with phone and password to switch accounts and reports the result to an attached view,
 * always under task id 1. doSwitch keeps the phone, shows loading and starts a MrLoginModel, whose
 * callbacks return to onModelSuccess or onModelFail. On success the phone number is saved as the
 * stored username before the view is told.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestR2LoginData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.MrBaseView;

public class MrSwitchByPhonePresent implements MrBasePresent{

    private MrBaseView mMrBaseView;
    private MrBaseModel mR2LoginModel;
    private Context mCtx;
    /**
     * Set by doSwitch because the success callback saves it as the username.
     */
    private String phone;

    public MrSwitchByPhonePresent(Context ctx){
        mCtx = ctx;
    }

    @Override
    public void detachView(MrBaseView view){
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView view){
        mMrBaseView = view;
    }

    @Override
    public boolean isViewAttached(){
        return mMrBaseView != null;
    }

    /**
     * 向服务器发登陆请求
     * @param phone
     * @param password
     */
    public void doSwitch(String phone, String password){
        this.phone = phone;
        if (isViewAttached()){
            mMrBaseView.showLoading();
        }

        RequestR2LoginData data = new RequestR2LoginData(mCtx, phone, password);
        mR2LoginModel = new MrLoginModel(mCtx, this, data);
        mR2LoginModel.executeTask();
    }

    @Override
    public void cancelTask(int taskType){
        boolean isCancel = false;
        // taskType does not choose a model here: the latest login model is cancelled, and taskType
        // is only passed back to the view.
        if (mR2LoginModel != null){
            isCancel = mR2LoginModel.cancelTask();
        }
        if (isViewAttached() && isCancel){
            mMrBaseView.onPresentError(taskType, MrConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData){
        MrLogger.d("Login Model on success");
        //保存用户名
        SharedPreferenceUtil.putUsername(mCtx,phone);
        if (isViewAttached()){
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError){
        MrLogger.d("Login Model on fail");
        if (isViewAttached()){
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(1, mrError);
        }
    }
}
