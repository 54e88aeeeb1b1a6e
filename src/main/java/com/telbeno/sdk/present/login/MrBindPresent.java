/*
 * Runs the two-step phone binding flow: doRequireCode asks for a BIND-type verification code (task
 * 31), then doBind sends phone, code and password (task 32). currentTask records which step was
 * started last, and onModelSuccess, onModelFail and the view callbacks all report that value, so
 * the steps are expected to run one after the other. After a successful bind the returned username
 * and phone replace the stored ones. The account row is then written again with the password kept
 * from doBind.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestBindData;
import com.telbeno.sdk.entity.request.RequestCodeData;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.login.MrBindModel;
import com.telbeno.sdk.model.login.MrCodeModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 更换绑定 - 具体业务操作中介
 */
public class MrBindPresent implements MrBasePresent {

    private Context mCtx;
    private MrBaseView mMrBaseView;

    /**
     * Holds 31 or 32 and is set before the model starts, so a callback arriving after a newer call
     * is reported under the newer code.
     */
    private int currentTask;
    private MrBaseModel mR2CodeModel, mR2BindModel;

    /**
     * Set only by doBind; this is the password written to the account database on success, since
     * the bind response is not read for one.
     */
    private String mPassword;

    public MrBindPresent(Context context) {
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

    /**
     * 请求验证码
     */
    public void doRequireCode(String phoneNum) {
        currentTask = 31;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(mCtx,
                phoneNum, RequestCodeData.Type.BIND);
        mR2CodeModel = new MrCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    /**
     * 发起绑定
     */
    public void doBind(String phoneNum, String authCode, String password) {
        currentTask = 32;
        mPassword = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestBindData requestBindData = new RequestBindData(mCtx);
        requestBindData.setPhoneBindType(phoneNum, authCode, password);
        mR2BindModel = new MrBindModel(this, requestBindData);
        mR2BindModel.executeTask();
    }


    @Override
    public void cancelTask(int taskCode) {
        boolean ret = false;
        // Each code maps to its own model, e.g. cancelTask(32) cancels the bind model; any other
        // code leaves ret false and nothing is reported to the view.
        switch (taskCode) {
            case 31:
                if (mR2CodeModel != null) {
                    MrLogger.d("user cancel the require code task");
                    ret = mR2CodeModel.cancelTask();
                }
                break;

            case 32:
                if (mR2BindModel != null) {
                    MrLogger.d("user cancel the bind task");
                    ret = mR2BindModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && ret) {
            MrError error = new MrError(MrConstants.RESPONSE_FAIL_CODE.CANCEL,
                    "USER CANCEL THE TASK");
            mMrBaseView.onPresentError(taskCode, error);
        }
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        MrLogger.d("BIND MODEL on success");
        // The view hears of success before the stored account is updated, so code reacting to
        // onPresentSuccess for 32 may still read the old username and phone.
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, response);
        }
        if (currentTask == 32) {
            ResponseBindData responseBindData = (ResponseBindData) response;
            // The bind response does not supply the user id, so the id already in preferences is
            // reused for the database row.
            String userId = SharedPreferenceUtil.getUserId(mCtx);
            String username = responseBindData.getUsername();
            String phone = responseBindData.getPhone();
            SharedPreferenceUtil.putUsername(mCtx, username);
            SharedPreferenceUtil.putPhone(mCtx, phone);

            MrUserInfoDbHelper.AccountInfoEntity accountInfoEntity =
                    new MrUserInfoDbHelper.AccountInfoEntity(userId, username, phone, mPassword);
            MrUserInfoDbHelper accountDbHelper = new MrUserInfoDbHelper(mCtx);
            accountDbHelper.insertAccountInfo(accountInfoEntity);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("BIND MODEL on fail");
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(currentTask, error);
        }
    }
}
