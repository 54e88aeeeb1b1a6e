/*
 * Parses the response to a login request, saves the returned user details and then notifies the
 * presenter. handleResponse makes the same empty, code and signature checks as the other models.
 * On success it first writes the user type, login token and username through SharedPreferenceUtil,
 * and records the token with MrLoginTokenUtil. MrTokenLoginModel extends this class, reusing
 * handleResponse and replacing both callbacks.
 */
package com.telbeno.sdk.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

public class MrLoginModel extends MrViewModel {

    /**
     * Context used for the preference and token writes; it is protected so that MrTokenLoginModel
     * can use it to look up its dialog style.
     */
    protected Context mCtx;

    public MrLoginModel(Context ctx, MrBasePresent present, RequestData data) {
        super(present, data);
        mCtx = ctx;
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String data) {
        // Null or empty text fails with NULL_ERROR, and nothing is written to preferences.
        if (TextUtils.isEmpty(data)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseLoginData loginData = new ResponseLoginData(data);
            int code = loginData.getCode();
            if (code == MrConstants.RESPONSE_SUCCESS) {
                // A failed signature check reports ILLEGAL_ERROR before any preference is touched.
                if (loginData.validateSign()) {
                    MrLogger.d("login successfully");
                    String uid = loginData.getUid();
                    String username = loginData.getUsername();
                    String loginToken = loginData.getLoginToken();
                    String userType = loginData.getUserType();
                    MrLogger.d("MrLoginModel handleResponse uid : " + uid + "|username : " + username +"|usertype : "+ userType);
                    // The preferences are written before onOpSuccess runs; moving onOpSuccess
                    // above them would let the success callback fire before these writes.
                    SharedPreferenceUtil.putUsertype(mCtx,userType);
                    SharedPreferenceUtil.putLoginToken(mCtx,loginToken);
                    SharedPreferenceUtil.putUsername(mCtx,username);

                    // putLoginToken above runs even when the token is empty, but saveOrUpdateToken
                    // is called only for a non-empty one.
                    if (!TextUtils.isEmpty(loginToken)) {
                        MrLoginTokenUtil.saveOrUpdateToken(mCtx, loginToken);
                    }

                    onOpSuccess(loginData);
                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                // A non-success code passes through with its message, for example code 3 with msg
                // "x", and nothing is saved.
                MrError result = new MrError();
                result.setCode(code);
                result.setMsg(loginData.getMsg());
                onOpFail(result);
            }
        }
    }
}
