/*
 * Interprets the reply to the user-detail query and reports to the presenter. handleResponse
 * parses the body into ResponseQueryUserInfoData, checks the result code and then the signature,
 * and routes to onOpSuccess or onOpFail, which forward straight to mR2Present. An empty body
 * yields NULL_ERROR, and a success code with a bad signature yields ILLEGAL_ERROR. Any other code
 * becomes an MrError carrying the server's own code and message.
 */
package com.telbeno.sdk.model.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseQueryUserInfoData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

/**
 * 查询用户信息
 */
public class MrQueryUserDetailInfoModel extends MrViewModel {
    protected Context mCtx;
    public MrQueryUserDetailInfoModel(Context context, MrBasePresent present, RequestData data) {
        super(present,data);
        mCtx = context;
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        // The parsed entity, with uid, username and phone, goes to the presenter unchanged.
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseQueryUserInfoData data = new ResponseQueryUserInfoData(response);
            int code = data.getCode();
            switch (code) {
                case MrConstants.RESPONSE_SUCCESS:
                    // A success code alone is not enough; the signature must also validate before
                    // the data is accepted.
                    if (data.validateSign()) {
                        MrLogger.d("query user info successfully");
                        String uid = data.getUid();//uid
                        String username = data.getUsername();//用户名
                        String phone = data.getPhone();//手机号
                        MrLogger.d("uid : " + uid);
                        MrLogger.d("username : " + username);
                        MrLogger.d("phone : " + phone);
                        onOpSuccess(data);
                    } else {
                        onOpFail(MrConstants.ILLEGAL_ERROR);
                    }
                    break;
                default:
                    // Any non-success code is copied with its msg into a new MrError, so the
                    // presenter sees exactly what the server returned.
                    MrError error = new MrError();
                    error.setCode(code);
                    error.setMsg(data.getMsg());
                    onOpFail(error);
            }
        }
    }
}
