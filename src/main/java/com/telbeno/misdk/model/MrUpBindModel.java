/*
 * Interprets the upBind server response. Only a non-empty JSON body whose code field is 0 counts
 * as success, and success also marks login as open in DataCacheHandler.
 */
package com.telbeno.misdk.model;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

import org.json.JSONObject;

public class MrUpBindModel extends MrViewModel {

    public MrUpBindModel(MrBasePresent basePresent, RequestData requestData) {
        super(basePresent, requestData);
    }

    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        int code;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing code defaults to -1 and so fails like any non-zero code; unparseable JSON
            // fails with the same error.
            code = jsonObject.optInt("code", -1);
        } catch (Exception e) {
            e.printStackTrace();
            onOpFail(new MrError(-1, "failure"));
            return;
        }
        if (code == 0) {
            // setIsLoginOpen runs after onOpSuccess, so the success handler sees the state before
            // the flag is set.
            onOpSuccess(null);
            DataCacheHandler.setIsLoginOpen();
        } else {
            onOpFail(new MrError(-1, "failure"));
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }
}
