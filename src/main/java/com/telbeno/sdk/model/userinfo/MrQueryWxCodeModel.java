/*
 * Parses the reply to the WeChat QR-code query into ResponseWxCodeData and reports to the
 * presenter through onOpSuccess or onOpFail. No signature is checked here, so the result code
 * alone decides success. An empty body becomes NULL_ERROR; any other code becomes an MrError with
 * the server's code and message.
 */
package com.telbeno.sdk.model.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseWxCodeData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 查询微信二维码
 */
public class MrQueryWxCodeModel extends MrViewModel {
    protected Context mCtx;

    public MrQueryWxCodeModel(Context context, MrBasePresent present,
                              RequestData data) {
        super(present, data);
        mCtx = context;
    }

    @Override
    protected void handleResponse(String string) {
        if (TextUtils.isEmpty(string)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseWxCodeData data = new ResponseWxCodeData(string);
            int code = data.getCode();
            switch (code) {
                // Only the literal code 10000 counts as success; every other value goes to the
                // default branch.
                case 10000:
                    onOpSuccess(data);
                    break;
                default:
                    MrError error = new MrError();
                    error.setCode(code);
                    error.setMsg(data.getMsg());
                    onOpFail(error);
            }
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        // Both callbacks forward unchanged to the presenter given at construction.
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }
}
