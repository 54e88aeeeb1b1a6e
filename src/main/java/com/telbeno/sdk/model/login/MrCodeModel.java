/*
 * Handles the response to a verification-code request and turns the raw response text into a
 * presenter callback. handleResponse parses the text into ResponseCodeData, checks the result code
 * and then the signature, and ends each path in one call to onOpSuccess or onOpFail. Both of those
 * forward to mR2Present.
 */
package com.telbeno.sdk.model.login;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseCodeData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

public class MrCodeModel extends MrViewModel {

    public MrCodeModel(MrBasePresent present, RequestData data) {
        super(present, data);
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
        // Null or empty text fails with NULL_ERROR before any parsing is tried.
        if (TextUtils.isEmpty(data)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseCodeData codeData = new ResponseCodeData(data);
            int code = codeData.getCode();
            if (code == MrConstants.RESPONSE_SUCCESS) {
                // A success code with a signature that fails validation reports ILLEGAL_ERROR and
                // never delivers the data.
                if (codeData.validateSign()) {
                    MrLogger.d("request verify code successfully");
                    onOpSuccess(codeData);
                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                // Any other code is passed through: code 3 with msg "x" becomes an MrError with
                // code 3 and msg "x".
                MrError result = new MrError();
                result.setCode(code);
                result.setMsg(codeData.getMsg());
                onOpFail(result);
            }
        }
    }
}
