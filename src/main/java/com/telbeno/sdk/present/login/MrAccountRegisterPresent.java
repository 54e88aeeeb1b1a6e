/*
 * Drives account registration: register keeps the credentials, shows loading and starts a
 * login-type model with a register request, and the model reports back through onModelSuccess or
 * onModelFail. On success the new user id, username and password go to shared preferences and to
 * the account database before the view is told. Task code 1 is always used. The view is held only
 * between attachView and detachView, and every view call checks it first, so a detached view
 * simply misses the result.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestRegisterData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 账号注册 - 具体业务操作中介
 */
public class MrAccountRegisterPresent implements MrBasePresent {

    private Context mCtx;
    private MrBaseView mMrBaseView;
    private MrBaseModel mR2RegisterModel;

    /**
     * Kept from register so onModelSuccess can persist them; a second register before the first
     * answers overwrites them, and the earlier callback then stores the newer values.
     */
    private String username, password;

    public MrAccountRegisterPresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void attachView(MrBaseView view) {
        mMrBaseView = view;
    }

    @Override
    public void detachView(MrBaseView view) {
        mMrBaseView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    public void register(String username, String password) {
        this.username = username;
        this.password = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestRegisterData requestRegisterData = new RequestRegisterData(mCtx,
                username, password, "user", "");
        // Each call builds a fresh model and replaces the previous reference, so cancelTask can
        // only reach the latest request.
        mR2RegisterModel = new MrLoginModel(mCtx, this, requestRegisterData);
        mR2RegisterModel.executeTask();
    }


    @Override
    public void cancelTask(int taskCode) {
        // The taskCode argument does not choose a model here and is only passed back to the view;
        // the cancel error is sent only when the model reports that it really cancelled.
        boolean ret = false;
        if (mR2RegisterModel != null){
            ret = mR2RegisterModel.cancelTask();
        }
        if (isViewAttached() && ret) {
            MrError error = new MrError(MrConstants.RESPONSE_FAIL_CODE.CANCEL,
                    "USER CANCEL THE TASK");
            mMrBaseView.onPresentError(taskCode, error);
        }
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        MrLogger.d("Login Model(As an account register model) on success");
        // The cast assumes the login model answers a register request with ResponseLoginData.
        String userId = ((ResponseLoginData) response).getUid();

        SharedPreferenceUtil.putUsername(mCtx, username);
        SharedPreferenceUtil.putPassword(mCtx, password);
        // Registration carries no phone, so an empty string is stored, matching the empty phone
        // given to the database entity below.
        SharedPreferenceUtil.putPhone(mCtx, "");
        SharedPreferenceUtil.putUserId(mCtx, userId);

        MrUserInfoDbHelper.AccountInfoEntity accountInfoEntity =
                new MrUserInfoDbHelper.AccountInfoEntity(userId, username, "", password);
        MrUserInfoDbHelper accountDbHelper = new MrUserInfoDbHelper(mCtx);
        accountDbHelper.insertAccountInfo(accountInfoEntity);

        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(1, response);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Login Model(As an account register model) on fail");
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(1, error);
        }
    }
}
