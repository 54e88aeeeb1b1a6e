/*
 * Forwards success and failure straight to the inherited presenter, but handleResponse has an
 * empty body, so a raw response alone triggers neither; the forwarders run only when called
 * directly.
 */
package com.telbeno.common.model;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrThirdPayResultModel extends MrViewModel {
    public MrThirdPayResultModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String resp) {

    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }
}
