/*
 * Parses the notice-list reply into ResponseMessageListData and routes it to the presenter by
 * result code. Only a code equal to MrConstants.RESPONSE_SUCCESS counts as success and passes the
 * whole parsed object on; null or empty text fails with NULL_ERROR before any parsing.
 */
package com.telbeno.sdk.model.message;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseMessageListData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 获取系统公告列表
 */

public class MrGetMessageListModel extends MrViewModel {


    public MrGetMessageListModel(MrBasePresent present, RequestData data) {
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
            // The parsed object is built before its code is read, so a failing reply still
            // supplies getMsg for the error sent to the presenter.
            ResponseMessageListData responseData = new ResponseMessageListData(response);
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
