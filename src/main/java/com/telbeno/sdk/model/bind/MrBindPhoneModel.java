/*
 * Parses the reply of a bind-phone request and reports it to the presenter held by MrViewModel.
 * handleResponse logs the outcome and routes it through onOpSuccess or onOpFail. These forward to
 * mR2Present.onModelSuccess or onModelFail, so any override of the two methods also sees parsed
 * replies.
 */
package com.telbeno.sdk.model.bind;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseBindPhoneData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

public class MrBindPhoneModel extends MrViewModel {

    public MrBindPhoneModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String response) {
        ResponseBindPhoneData responseBindPhoneData = new ResponseBindPhoneData(response);
        if(responseBindPhoneData.getCode() == MrConstants.RESPONSE_SUCCESS){
            MrLogger.d("Bind phone successfully");
            onOpSuccess(responseBindPhoneData);
        }else{
            MrLogger.d("Bind phone failure");
            // The MrError carries the reply's code and message unchanged.
            onOpFail(new MrError(responseBindPhoneData.getCode(), responseBindPhoneData.getMsg()));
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
