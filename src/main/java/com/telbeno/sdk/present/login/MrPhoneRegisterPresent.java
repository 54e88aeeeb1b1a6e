/*
 * Drives phone sign-up in two steps: it asks the server for a verification code, then submits
 * phone, password and code, and passes each model result to the attached view. Each request goes
 * through a model object that calls back onModelSuccess or onModelFail on this presenter. The
 * field currentTask holds the request started last (21 for the code, 22 for registration), and
 * every result and error is tagged with it. After a successful registration the account is saved
 * to shared preferences and to the local account database before the view is told.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;
import android.os.Handler;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestCodeData;
import com.telbeno.sdk.entity.request.RequestRegisterData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.login.MrCodeModel;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.MrBaseView;

public class MrPhoneRegisterPresent implements MrBasePresent{

    private MrBaseView mMrBaseView;
    /**
     * Task id of the most recently started request. Each call overwrites it, so a late callback
     * from an earlier request is reported under the newer id.
     */
    private int currentTask;
    private MrBaseModel mR2CodeModel;
    private MrBaseModel mR2RegisterModel;

    private Context mCtx;

    /**
     * Set by doRegister so that onModelSuccess can save them, because the response supplies only
     * uid and username.
     */
    private String phone;
    private String password;

    public MrPhoneRegisterPresent(Context ctx){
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
     * 向服务器发请求 要验证码
     *
     * @param phone
     */
    public void doRequireCode(String phone){
        currentTask = 21;
        if (isViewAttached()){
            mMrBaseView.showLoading();
        }

        RequestCodeData data = new RequestCodeData(mCtx, phone, RequestCodeData.Type.REGISTER);
        // Each call creates a new model, and the field keeps only the latest one, which is the one
        // cancelTask(21) cancels.
        mR2CodeModel = new MrCodeModel(this, data);
        mR2CodeModel.executeTask();
    }

    /**
     * 向服务器发手机号注册
     *
     * @param phone
     * @param password
     * @param verifyCode
     */
    public void doRegister(String phone, String password, String verifyCode){
        currentTask = 22;
        this.phone = phone;
        this.password = password;
        if (isViewAttached()){
            mMrBaseView.showLoading();
        }

        RequestRegisterData data = new RequestRegisterData(mCtx, phone, password, "phone", verifyCode);
        mR2RegisterModel = new MrLoginModel(mCtx, this, data);
        mR2RegisterModel.executeTask();
    }

    @Override
    public void cancelTask(int taskType){
        // The view gets a CANCEL error only when a model reports a real cancellation; an unknown
        // task id or a null model leaves isCancel false and nothing is sent.
        boolean isCancel = false;
        switch (taskType){
            case 21:
                if (mR2CodeModel != null){
                    MrLogger.d("user cancel the require code task");
                    isCancel = mR2CodeModel.cancelTask();
                }
                break;
            case 22:
                if (mR2RegisterModel != null){
                    MrLogger.d("user cancel the phone register task");
                    isCancel = mR2RegisterModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && isCancel){
            MrError mrError = new MrError(MrConstants.RESPONSE_FAIL_CODE.CANCEL, "USER CANCEL THE TASK");
            mMrBaseView.onPresentError(taskType, mrError);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData){
        MrLogger.d("Phone Register MODEL on success");
        // A code request (21) skips all saving and goes straight to the view.
        if (currentTask == 22){
            //保存电话，密码，uid到本地文件
            ResponseLoginData loginData = ((ResponseLoginData) responseData);
            String uid = loginData.getUid();
            String username = loginData.getUsername();
            SharedPreferenceUtil.putUserId(mCtx,uid);
            SharedPreferenceUtil.putUsername(mCtx,username);
            SharedPreferenceUtil.putPhone(mCtx,phone);
            SharedPreferenceUtil.putPassword(mCtx,password);

            //保存到本地数据库
            MrUserInfoDbHelper.AccountInfoEntity entity = new MrUserInfoDbHelper.AccountInfoEntity(uid,username,phone,password);
            MrUserInfoDbHelper mrUserInfoDbHelper = new MrUserInfoDbHelper(mCtx);
            mrUserInfoDbHelper.insertAccountInfo(entity);
        }

        if (isViewAttached()){
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(final MrError mrError){
        MrLogger.d("FPhone Register MODEL on fail");
        if (isViewAttached()){
            // A Handler built with no arguments uses the calling thread's Looper, so the runnable
            // runs on that thread 8000 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run(){
                    // the view may have been detached during the delay
                    if (!isViewAttached()){
                        return;
                    }
                    mMrBaseView.dismissLoading();
                    // currentTask is read when the runnable runs, not when the failure arrived, so
                    // a request started during the 8000 ms delay changes the id that is reported.
                    mMrBaseView.onPresentError(currentTask, mrError);
                }
            },8000);
        }
    }
}
