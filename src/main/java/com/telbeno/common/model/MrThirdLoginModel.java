/*
 * Turns a third-party login response into a presenter callback. An empty string fails with
 * NULL_ERROR. A code of 0 with a valid signature stores any non-empty login token and reports
 * success. A code of 0 with a bad signature fails with ILLEGAL_ERROR. Any other code becomes an
 * MrError carrying that code and the server message. Every failure also shows its message as a
 * short Toast before reaching the presenter.
 */
package com.telbeno.common.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

public class MrThirdLoginModel extends MrViewModel {

    protected Context mCtx;

    public MrThirdLoginModel(Context mCtx, MrBasePresent present, RequestData data) {
        super(present, data);
        this.mCtx = mCtx;

    }

    @Override
    protected void handleResponse(String resp) {
        if (TextUtils.isEmpty(resp)) {
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ThirdResponseLoginData thirdResponseLoginData = new ThirdResponseLoginData(resp);
        int code = thirdResponseLoginData.getCode();
        if (code == 0) {
            if (thirdResponseLoginData.validateSign()) {
                String loginToken = thirdResponseLoginData.getLoginToken();
                //从用户资料中获取登录凭证并保存
                if (!TextUtils.isEmpty(loginToken)) {
                    // The token is written through both MrLoginTokenUtil and SharedPreferenceUtil
                    // before success is reported, so both writes have been made by the time the
                    // presenter runs; an empty token skips both and still reports success.
                    MrLoginTokenUtil.saveOrUpdateToken(mCtx,loginToken);
                    SharedPreferenceUtil.putLoginToken(mCtx,loginToken);
                }
                onOpSuccess(thirdResponseLoginData);
            } else {
                onOpFail(MrConstants.ILLEGAL_ERROR);
            }

        } else {
            MrError error = new MrError();
            error.setCode(code);
            error.setMsg(thirdResponseLoginData.getMsg());
            onOpFail(error);
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(MrError error) {
        Toast.makeText(mCtx, error.getMsg(), Toast.LENGTH_SHORT).show();
        mR2Present.onModelFail(error);
    }
}
