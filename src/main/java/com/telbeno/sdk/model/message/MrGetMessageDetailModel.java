/*
 * Turns the raw server reply for one notice's detail into a ResponseMessageDetailData and reports
 * the outcome to the presenter that the MrViewModel base holds as mR2Present. handleResponse picks
 * the path: empty input or a non-success code ends in onOpFail, a success code ends in
 * onOpSuccess, and both hooks just forward to the presenter.
 */
package com.telbeno.sdk.model.message;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseMessageDetailData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 获取系统公告详情
 */
public class MrGetMessageDetailModel extends MrViewModel {


    public MrGetMessageDetailModel(MrBasePresent present, RequestData data) {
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
        // TextUtils.isEmpty is true for both null and "", so either one goes to the shared
        // NULL_ERROR without any parsing.
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseMessageDetailData responseData = new ResponseMessageDetailData(response);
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
