/*
 * Handles the response to a user-info query and turns the raw response text into a presenter
 * callback. handleResponse parses the text into ResponseQueryUserInfoData, checks the result code
 * and then the signature, and ends each path in one call to onOpSuccess or onOpFail. Both of those
 * forward to mR2Present. executeTask is overridden to start the request directly with the stored
 * mRequestData.
 */
package com.telbeno.sdk.model.login;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseQueryUserInfoData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

public class MrQueryUserInfoModel extends MrViewModel {
    public MrQueryUserInfoModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    /**
     * Starts the request with mRequestData and shows no loading view, unlike MrTokenLoginModel's
     * executeTask.
     */
    @Override
    public void executeTask() {
        execute(mRequestData);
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
    protected void handleResponse(String data) {
        // Null or empty text fails with NULL_ERROR before any parsing is tried.
        if (TextUtils.isEmpty(data)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseQueryUserInfoData userInfoData = new ResponseQueryUserInfoData(data);
            int code = userInfoData.getCode();
            if (code == MrConstants.RESPONSE_SUCCESS) {
                // The signature is checked only after a success code; if validation fails,
                // ILLEGAL_ERROR is reported.
                if (userInfoData.validateSign()) {
                    MrLogger.d("userInfo queryed successfully");
                    MrLogger.d("uid : " + userInfoData.getUid());
                    onOpSuccess(userInfoData);
                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                // A non-success code passes through: code 3 with msg "x" becomes an MrError with
                // code 3 and msg "x".
                MrError result = new MrError();
                result.setCode(code);
                result.setMsg(userInfoData.getMsg());
                onOpFail(result);
            }
        }
    }
}
