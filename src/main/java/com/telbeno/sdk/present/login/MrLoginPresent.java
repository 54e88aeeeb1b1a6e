/*
 * Handles four sign-in operations for one view: username login (task 1), guest login (2),
 * password-free login (3) and requesting a login code (4). Each starts its own model and records
 * its code in currentTask. The single shared onModelSuccess and onModelFail then use that code to
 * decide what to store and what to report, so they describe only the most recently started task.
 * Login results are cast to ResponseLoginData and written to shared preferences, and only username
 * login also writes the account database.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestCodeData;
import com.telbeno.sdk.entity.request.RequestFreeLoginData;
import com.telbeno.sdk.entity.request.RequestGuestLoginData;
import com.telbeno.sdk.entity.request.RequestR2LoginData;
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

/**
 * 账号登陆 - 具体业务操作中介
 */
public class MrLoginPresent implements MrBasePresent {

    private Context mCtx;
    private MrBaseView mMrBaseView;

    /**
     * Holds 1 to 4 as set by the starter methods; it is 0 before any call, which matches none of
     * the branches in onModelSuccess.
     */
    private int currentTask;
    private MrBaseModel mR2CodeModel, mR2LoginModel, mFreeLoginModel, mR2GuestLoginModel;

    /**
     * Set only by login and read only for task 1; guest and password-free login leave them
     * unchanged.
     */
    private String username, password;

    public MrLoginPresent(Context context) {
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
     * 账号登陆
     */
    public void login(String username, String password) {
        currentTask = 1;
        this.username = username;
        this.password = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestR2LoginData requestR2LoginData = new RequestR2LoginData(mCtx, username, password);
        mR2LoginModel = new MrLoginModel(mCtx, this, requestR2LoginData);
        mR2LoginModel.executeTask();
    }

    /**
     * 游客登陆
     */
    public void guestLogin() {
        currentTask = 2;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestGuestLoginData requestGuestLoginData = new RequestGuestLoginData(mCtx);
        mR2GuestLoginModel = new MrLoginModel(mCtx, this, requestGuestLoginData);
        mR2GuestLoginModel.executeTask();
    }

    /**
     * 免密登陆
     */
    public void freeLogin(String phone,String verify) {
        currentTask = 3;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestFreeLoginData requestFreeLoginData = new RequestFreeLoginData(mCtx, phone,verify);
        mFreeLoginModel = new MrLoginModel(mCtx, this, requestFreeLoginData);
        mFreeLoginModel.executeTask();
    }

    /**
     * 请求登陆验证码
     */
    public void doRequireCode(String phoneNum) {
        currentTask = 4;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(mCtx,
                phoneNum, RequestCodeData.Type.LOGIN);
        mR2CodeModel = new MrCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    @Override
    public void cancelTask(int taskCode) {
        boolean ret = false;
        // Example: cancelTask(3) cancels the password-free login model; an unknown code leaves ret
        // false and the view gets nothing.
        switch (taskCode) {
            case 1:
                MrLogger.d("user cancel the username login task");
                if (mR2LoginModel != null) {
                    ret = mR2LoginModel.cancelTask();
                }
                break;

            case 2:
                MrLogger.d("user cancel the guest login task");
                if (mR2GuestLoginModel != null) {
                    ret = mR2GuestLoginModel.cancelTask();
                }
                break;

            case 3:
                MrLogger.d("user cancel the free login task");
                if (mFreeLoginModel != null) {
                    ret = mFreeLoginModel.cancelTask();
                }
                break;

            case 4:
                MrLogger.d("user cancel the require code task");
                if (mR2CodeModel != null) {
                    ret = mR2CodeModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && ret) {
            // The shared CANCEL_ERROR constant is sent here, where the other presenters in this
            // package build a new MrError.
            mMrBaseView.onPresentError(taskCode, MrConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData response) {

        // A code request returns no login data, so it skips the cast and storage below and only
        // notifies the view.
        if (currentTask == 4) {
            MrLogger.d("Get Code Model on success");
            if (isViewAttached()) {
                mMrBaseView.dismissLoading();
                mMrBaseView.onPresentSuccess(currentTask, response);
            }
            return;
        }

        ResponseLoginData responseLoginData = (ResponseLoginData) response;
        String userId = responseLoginData.getUid();
        String username = responseLoginData.getUsername();
        String phone = responseLoginData.getPhone();
        MrLogger.d("Login Model on success userId:" + userId + ",username:" + username + ",phone:" + phone);

        if (currentTask == 1) {
            SharedPreferenceUtil.putUserId(mCtx, userId);
            SharedPreferenceUtil.putUsername(mCtx, username);
            SharedPreferenceUtil.putPassword(mCtx,password);
            // A missing phone is stored as an empty string in preferences, but the database entity
            // below gets phone exactly as the response returned it.
            if (TextUtils.isEmpty(phone)) {
                SharedPreferenceUtil.putPhone(mCtx, "");
            } else {
                SharedPreferenceUtil.putPhone(mCtx, phone);
            }

            MrUserInfoDbHelper.AccountInfoEntity accountInfoEntity =
                    new MrUserInfoDbHelper.AccountInfoEntity(userId,username,phone,password);
            MrUserInfoDbHelper accountDbHelper = new MrUserInfoDbHelper(mCtx);
            accountDbHelper.insertAccountInfo(accountInfoEntity);

        } else if (currentTask == 2) {
            // Guest example: with no phone returned, username and phone are cleared to empty
            // strings and only the user id is kept; with a phone, username and phone are stored.
            // The password is cleared in both cases.
            SharedPreferenceUtil.putUserId(mCtx, userId);
            if (TextUtils.isEmpty(phone)) {
                SharedPreferenceUtil.putUsername(mCtx, "");
                SharedPreferenceUtil.putPhone(mCtx, "");
            } else {
                SharedPreferenceUtil.putPhone(mCtx, phone);
                SharedPreferenceUtil.putUsername(mCtx, username);
            }
            SharedPreferenceUtil.putPassword(mCtx, "");

        } else if (currentTask == 3) {
            // Password-free login stores id, username and phone but leaves the stored password and
            // the account database as they were.
            SharedPreferenceUtil.putUserId(mCtx, userId);
            SharedPreferenceUtil.putUsername(mCtx, username);
            SharedPreferenceUtil.putPhone(mCtx, phone);
        }

        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, response);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Login Model on fail");
        if (isViewAttached()) {
            // new Handler() binds to the calling thread's looper, so onModelFail must run on a
            // thread that has one; the error reaches the view after 8000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // the view may have been detached during the delay
                    if (!isViewAttached()) {
                        return;
                    }
                    mMrBaseView.dismissLoading();
                    // currentTask is read when the delayed runnable runs, so a task started during
                    // the 8000 ms makes this failure report the newer code.
                    mMrBaseView.onPresentError(currentTask, error);
                }
            },8000);
        }
    }
}
