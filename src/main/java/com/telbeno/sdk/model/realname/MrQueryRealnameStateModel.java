/*
 * Converts the real-name-state query reply into ResponseRealnameStateData and reports to the
 * presenter kept by the MrViewModel base. handleResponse chooses the outcome: empty text fails
 * with NULL_ERROR, a code equal to RESPONSE_SUCCESS succeeds with the parsed object, and any other
 * code fails with a new MrError.
 */
package com.telbeno.sdk.model.realname;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseRealnameStateData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 查询实名信息
 */
public class MrQueryRealnameStateModel extends MrViewModel {
    public MrQueryRealnameStateModel(MrBasePresent present, RequestData data) {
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
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseRealnameStateData responseData = new ResponseRealnameStateData(response);
            int retCode = responseData.getCode();
            if (retCode == MrConstants.RESPONSE_SUCCESS) {
                onOpSuccess(responseData);
            } else {
                MrError error = new MrError();
                error.setCode(retCode);
                // The error message comes from the reply itself, so for a refused query the
                // presenter receives the server's own text.
                error.setMsg(responseData.getMsg());
                onOpFail(error);
            }
        }
    }
}
