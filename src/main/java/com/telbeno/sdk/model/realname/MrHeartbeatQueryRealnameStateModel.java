/*
 * Processes one reply to the real-name-state heartbeat query: it is parsed into
 * ResponseHeartbeatRealnameStateData and its code is compared with MrConstants.RESPONSE_SUCCESS. A
 * match passes the parsed object to the presenter's onModelSuccess. A null or empty reply sends
 * NULL_ERROR, and any other code sends a fresh MrError with the reply's code and message to
 * onModelFail.
 */
package com.telbeno.sdk.model.realname;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseHeartbeatRealnameStateData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 查询实名状态心跳
 */

public class MrHeartbeatQueryRealnameStateModel extends MrViewModel {

    public MrHeartbeatQueryRealnameStateModel(MrBasePresent present, RequestData data) {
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

    /**
     * Each call handles a single reply and keeps no state between calls, so repeated heartbeat
     * replies are reported independently.
     */
    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseHeartbeatRealnameStateData responseData
                    = new ResponseHeartbeatRealnameStateData(response);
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
