/*
 * Holds a presenter and request for a third-party login status call, but handleResponse,
 * onOpSuccess and onOpFail all have empty bodies, so a response reaches no callback.
 */
package com.telbeno.common.model;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrThirdLoginStatusModel extends MrViewModel {

    public MrThirdLoginStatusModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String resp) {

    }


    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }

}
