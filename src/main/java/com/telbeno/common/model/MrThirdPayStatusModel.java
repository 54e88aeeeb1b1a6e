/*
 * Checks a third-party pay status response and forwards the outcome to the inherited presenter.
 * Empty input fails with NULL_ERROR. Code 0 with a valid signature sends the parsed
 * ThirdResponsePayStatusData to onModelSuccess. Code 0 with a bad signature fails with
 * ILLEGAL_ERROR. Other codes become a new MrError holding the code and server message. Unlike the
 * login model, failures here show no Toast.
 */
package com.telbeno.common.model;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.common.entity.response.ThirdResponsePayStatusData;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrThirdPayStatusModel extends MrViewModel {
    protected Context mCtx;
    public MrThirdPayStatusModel(Context ctx, MrBasePresent present, RequestData data) {
        super(present, data);
        this.mCtx = ctx;
    }

    @Override
    protected void handleResponse(String resp) {
        if (TextUtils.isEmpty(resp)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ThirdResponsePayStatusData statusData = new ThirdResponsePayStatusData(resp);
            int status = statusData.getCode();
            if (status == 0) {
                if (statusData.validateSign()) {
                    onOpSuccess(statusData);
                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                // Example: code 3 with message m becomes an MrError with code 3 and message m,
                // passed on to onModelFail.
                MrError error = new MrError();
                error.setCode(status);
                error.setMsg(statusData.getMsg());
                onOpFail(error);
            }
        }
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
