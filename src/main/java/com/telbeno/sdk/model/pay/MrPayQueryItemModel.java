/*
 * Parses the item-query reply into ResponseQueryItemData and forwards the result to the presenter
 * through onOpSuccess or onOpFail. Empty text gives NULL_ERROR, and code 0 with a passing
 * validateSign gives success. Code 0 with a failing signature gives ILLEGAL_ERROR, and any other
 * code becomes a new MrError with the reply's code and message.
 */
package com.telbeno.sdk.model.pay;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseQueryItemData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 查询商品信息
 */

public class MrPayQueryItemModel extends MrViewModel {

    public MrPayQueryItemModel(MrBasePresent mR2Present, RequestData data) {
        super(mR2Present, data);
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
            ResponseQueryItemData responseData = new ResponseQueryItemData(response);
            int retCode = responseData.getCode();
            if (retCode == 0) {
                // A reply with code 0 is still refused when its signature does not verify, so item
                // data reaches the presenter only after both tests pass.
                if (responseData.validateSign()) {
                    onOpSuccess(responseData);
                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                MrError error = new MrError();
                error.setCode(retCode);
                error.setMsg(responseData.getMsg());
                onOpFail(error);
            }
        }
    }
}
