/*
 * Parses the reply of a query for the bound phone into ResponseGetBindPhoneData and hands it to
 * the presenter. A code equal to MrConstants.RESPONSE_SUCCESS goes through onOpSuccess to
 * mR2Present.onModelSuccess with the parsed object. Any other code becomes an MrError holding the
 * reply's code and message and goes through onOpFail to onModelFail.
 */
package com.telbeno.sdk.model.bind;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseGetBindPhoneData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

public class MrGetBindPhoneModel extends MrViewModel{

    public MrGetBindPhoneModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String response) {
        ResponseGetBindPhoneData getBindPhoneData = new ResponseGetBindPhoneData(response);

        // Each branch logs before reporting, so the log shows which way the reply went.
        if(getBindPhoneData.getCode() == MrConstants.RESPONSE_SUCCESS){
            MrLogger.d("getBindPhone response success");
            onOpSuccess(getBindPhoneData);
        }else{
            MrLogger.d("getBindPhone response failure");
            onOpFail(new MrError(getBindPhoneData.getCode(),getBindPhoneData.getMsg()));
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
