/*
 * Handles the response to a phone-number lookup and forwards any non-empty response to the
 * presenter as SYResponseGetPhoneData. Unlike the coded models, it checks neither a result code
 * nor a signature. Any status check therefore falls to whoever receives the data.
 */
package com.telbeno.sdk.model.login;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.SYResponseGetPhoneData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrGetPhoneModel extends MrViewModel {


    public MrGetPhoneModel(MrBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }


    @Override
    protected void handleResponse(String result) {
        // Null or empty text is the only failure this model reports, and it reports it as
        // NULL_ERROR.
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseData responseData = new SYResponseGetPhoneData(result);
            onOpSuccess(responseData);
        }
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
