/*
 * Handles the response to a phone verification and forwards any non-empty response to the
 * presenter as SYResponsePhoneVerifyData. No result code or signature is checked here. Any status
 * check therefore falls to whoever receives the data.
 */
package com.telbeno.sdk.model.login;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.SYResponsePhoneVerifyData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrPhoneVerifyModel extends MrViewModel {


    public MrPhoneVerifyModel(MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }


    @Override
    protected void handleResponse(String result) {
        // Null or empty text is the only failure reported; the early return keeps the success path
        // from running after it.
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ResponseData responseData = new SYResponsePhoneVerifyData(result);
        onOpSuccess(responseData);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }


}
