/*
 * Turns a third-party pay response into a presenter callback through the inherited mR2Present. An
 * empty string fails with NULL_ERROR. Code 0 with a valid signature passes the parsed
 * ThirdResponsePayData to onModelSuccess. Code 0 with a bad signature fails with ILLEGAL_ERROR.
 * Any other code is wrapped in a new MrError with that code and the server message.
 */
package com.telbeno.common.model;

import android.text.TextUtils;

import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrThirdPayModel extends MrViewModel {
    public MrThirdPayModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String resp) {
        if (TextUtils.isEmpty(resp)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ThirdResponsePayData thirdResponsePayData = new ThirdResponsePayData(resp);
            int status = thirdResponsePayData.getCode();
            if (status == 0) {
                // The signature is checked only when the code is 0; a non-zero code is reported
                // with its message without any signature check.
                if (thirdResponsePayData.validateSign()) {
                    onOpSuccess(thirdResponsePayData);
                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                MrError error = new MrError();
                error.setCode(status);
                error.setMsg(thirdResponsePayData.getMsg());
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
