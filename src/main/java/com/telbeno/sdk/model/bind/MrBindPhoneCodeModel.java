/*
 * Turns the raw reply of a bind-phone-code request into a presenter callback. handleResponse
 * parses it into ResponseBindPhoneCodeData. When its code equals MrConstants.RESPONSE_SUCCESS, the
 * parsed object goes straight to mR2Present.onModelSuccess. Otherwise onModelFail gets an MrError
 * built from the code and message. onOpSuccess and onOpFail forward to the same two presenter
 * methods.
 */
package com.telbeno.sdk.model.bind;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseBindPhoneCodeData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrBindPhoneCodeModel extends MrViewModel {

    public MrBindPhoneCodeModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String response) {
        ResponseBindPhoneCodeData responseBindPhoneCodeData = new ResponseBindPhoneCodeData(response);

        if(responseBindPhoneCodeData.getCode() == MrConstants.RESPONSE_SUCCESS){
            mR2Present.onModelSuccess(responseBindPhoneCodeData);
        }else{
            mR2Present.onModelFail(new MrError(responseBindPhoneCodeData.getCode(),
                    responseBindPhoneCodeData.getMsg()));
        }
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError mrError) {
        mR2Present.onModelFail(mrError);
    }
}
