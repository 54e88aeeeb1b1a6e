/*
 * Checks a server reply that says whether new notices or messages exist: the text is parsed into
 * ResponseMessageHasNewData and its code decides the branch. Success hands the parsed object to
 * the presenter through onModelSuccess. An empty reply sends the shared NULL_ERROR, and any other
 * code is copied with the reply's message into a fresh MrError for onModelFail.
 */
package com.telbeno.sdk.model.message;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseMessageHasNewData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 检查是否有新的系统公告和留言的model
 */

public class MrGetMessageHasNewModel extends MrViewModel {

    public MrGetMessageHasNewModel(MrBasePresent present, RequestData data) {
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
            ResponseMessageHasNewData responseData = new ResponseMessageHasNewData(response);
            int retCode = responseData.getCode();
            if (retCode == MrConstants.RESPONSE_SUCCESS) {
                onOpSuccess(responseData);
            } else {
                // A new MrError is built for each failure, so the server's code and text are never
                // written into the shared constant errors.
                MrError error = new MrError();
                error.setCode(retCode);
                error.setMsg(responseData.getMsg());
                onOpFail(error);
            }
        }
    }
}
