/*
 * Handles the place-order reply: the text is parsed into ResponsePlaceOrderData, and only a code
 * of 0 leads on to a signature check. Only a reply that has code 0 and passes validateSign reaches
 * the presenter's onModelSuccess. An empty reply fails with NULL_ERROR, a bad signature with
 * ILLEGAL_ERROR, and any other code with an MrError carrying the server's code and message.
 */
package com.telbeno.sdk.model.pay;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponsePlaceOrderData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

/**
 * 下单
 */

public class MrPayPlaceOrderModel extends MrViewModel {

    public MrPayPlaceOrderModel(MrBasePresent mR2Present, RequestData data) {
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
            ResponsePlaceOrderData responseData = new ResponsePlaceOrderData(response);
            int retCode = responseData.getCode();
            if (retCode == 0) {
                // The signature is checked only on the success code, so a rejected order reports
                // the server's own code without any signature check.
                if (responseData.validateSign()) {
                    MrLogger.d("place order successfully");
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
