/*
 * Runs the two-step password recovery: doRequireCode requests a PWD-type verification code (task
 * 11), then doFindPwd sends phone, new password and code (task 12). Both share the one pair of
 * model callbacks, which report whichever code currentTask last held. After a successful reset the
 * locally stored password and account row are rewritten, but only for the phone already on record.
 * Success and failure then reach the view if one is attached.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestCodeData;
import com.telbeno.sdk.entity.request.RequestPwdData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.login.MrCodeModel;
import com.telbeno.sdk.model.login.MrPwdModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 找回密码 - 具体业务操作中介
 */
public class MrFindPwdPresent implements MrBasePresent {

    private Context mCtx;
    private MrBaseView mMrBaseView;

    /**
     * Holds 11 or 12, set at the start of each request and read by every callback.
     */
    private int currentTask;
    private MrBaseModel mR2CodeModel, mR2PwdModel;

    /**
     * Remembered from doFindPwd for the phone check in onModelSuccess and as the new password to
     * store.
     */
    private String phone, password;

    public MrFindPwdPresent(Context context) {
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
        currentTask = 11;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(mCtx,
                phoneNum, RequestCodeData.Type.PWD);
        mR2CodeModel = new MrCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    /**
     * 发起找回密码
     */
    public void doFindPwd(String phoneNum, String authCode, String password) {
        currentTask = 12;
        phone = phoneNum;
        this.password = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        // The request takes phone, new password, then auth code, which differs from the parameter
        // order of doFindPwd.
        RequestPwdData requestPwdData = new RequestPwdData(mCtx, phoneNum, password, authCode);
        mR2PwdModel = new MrPwdModel(this, requestPwdData);
        mR2PwdModel.executeTask();
    }

    @Override
    public void cancelTask(int taskCode) {
        boolean ret = false;
        // Example: cancelTask(12) cancels the password model and cancelTask(11) the code model;
        // any other code leaves ret false and sends nothing.
        switch (taskCode) {
            case 11:
                if (mR2CodeModel != null) {
                    MrLogger.d("user cancel the require code task");
                    ret = mR2CodeModel.cancelTask();
                }
                break;

            case 12:
                if (mR2PwdModel != null) {
                    MrLogger.d("user cancel the find pwd task");
                    ret = mR2PwdModel.cancelTask();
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
        MrLogger.d("Find PWD MODEL on success");
        // the stored account is updated only when the reset was for its own phone
        if (currentTask == 12 && phone.equals(SharedPreferenceUtil.getPhone(mCtx))) {
            // Example: resetting phone X while X is stored updates the password in preferences and
            // rewrites the account row; resetting phone Y leaves storage untouched and only
            // notifies the view. A successful code request (11) never enters here.
            SharedPreferenceUtil.putPassword(mCtx, password);
            String userId = SharedPreferenceUtil.getUserId(mCtx);
            String username = SharedPreferenceUtil.getUsername(mCtx);
            // This local hides the phone field; it reads the stored value, which equals the field
            // at this point because of the check above.
            String phone = SharedPreferenceUtil.getPhone(mCtx);
            MrUserInfoDbHelper.AccountInfoEntity accountInfoEntity =
                    new MrUserInfoDbHelper.AccountInfoEntity(userId, username, phone, password);
            MrUserInfoDbHelper accountDbHelper = new MrUserInfoDbHelper(mCtx);
            accountDbHelper.insertAccountInfo(accountInfoEntity);
        }

        // Storage is updated before the view is notified, so the view sees the new password once
        // it gets the success.
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, response);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Find PWD MODEL on fail");
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(currentTask, error);
        }
    }
}
