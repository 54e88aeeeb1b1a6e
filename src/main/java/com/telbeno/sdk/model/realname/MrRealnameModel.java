/*
 * Handles the reply to a real-name verification request, parsing it into ResponseRealnameData and
 * reporting to the presenter. Success requires the parsed code to equal
 * MrConstants.RESPONSE_SUCCESS and forwards the whole object. An empty reply gives NULL_ERROR, and
 * other codes give a new MrError built from the reply's code and message.
 */
package com.telbeno.sdk.model.realname;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseRealnameData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 实名认证model
 */
public class MrRealnameModel extends MrViewModel {
    public MrRealnameModel(MrBasePresent present, RequestData data) {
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
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            // The empty check runs first, so the parser never sees null or empty text.
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseRealnameData responseData = new ResponseRealnameData(response);
            int retCode = responseData.getCode();
            if (retCode == MrConstants.RESPONSE_SUCCESS) {
                onOpSuccess(responseData);
            } else {
                MrError error = new MrError();
                error.setCode(retCode);
                error.setMsg(responseData.getMsg());
                onOpFail(error);
            }

        }
    }
}
