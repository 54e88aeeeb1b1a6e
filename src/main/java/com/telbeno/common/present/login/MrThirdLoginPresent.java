/*
 * Receives the result of a third-party login request and passes the response on to the caller's
 * callback. When the response carries a non-empty username, the account is first stored in three
 * places: the user id in DataCacheHandler, SharedPreferences, and the account table through
 * MrUserInfoDbHelper. Failures go straight to the callback. The view lifecycle methods do nothing,
 * and the presenter never reports a view as attached.
 */
package com.telbeno.common.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.MrBaseView;

public class MrThirdLoginPresent implements MrBasePresent {
    private final MrCallback<ThirdResponseLoginData> loginDataMrCallback;
    private final Context context;
    public MrThirdLoginPresent(Context context,MrCallback<ThirdResponseLoginData> loginDataMrCallback) {
        this.loginDataMrCallback = loginDataMrCallback;
        this.context = context;
    }


    @Override
    public void onModelSuccess(ResponseData responseData) {
        // The cast assumes the model delivers ThirdResponseLoginData; any other ResponseData
        // subtype throws ClassCastException.
        ThirdResponseLoginData responseLoginData = (ThirdResponseLoginData) responseData;
        String username = responseLoginData.getUsername();
        String uuid = responseLoginData.getUid();
        String phone  = responseLoginData.getPhone();
        // Only an empty string skips the storage steps. A null username passes this check, and in
        // every case the callback below still receives the response.
        if (!"".equals(username)) {
            DataCacheHandler.setUserid(uuid);
            SharedPreferenceUtil.putUserId(context, uuid);
            SharedPreferenceUtil.putUsername(context, username);
            SharedPreferenceUtil.putPassword(context, responseLoginData.getPassword());

            // A null phone is stored in preferences as an empty string, while the database entity
            // below gets the phone value unchanged.
            if(TextUtils.isEmpty(phone)){
                SharedPreferenceUtil.putPhone(context, "");
            }else{
                SharedPreferenceUtil.putPhone(context, phone);
            }

            MrUserInfoDbHelper.AccountInfoEntity infoEntity = new MrUserInfoDbHelper.AccountInfoEntity(uuid, username, phone, responseLoginData.getPassword());
            MrUserInfoDbHelper helper = new MrUserInfoDbHelper(context);
            helper.insertAccountInfo(infoEntity);
        }
        // Runs whether or not anything was stored above.
        loginDataMrCallback.onSuccess(responseLoginData);
    }

    @Override
    public void onModelFail(MrError error) {
        loginDataMrCallback.onFail(error);
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {

    }

    @Override
    public void detachView(MrBaseView mrBaseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int requestTag) {

    }
}
