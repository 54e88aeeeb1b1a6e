/*
 * Asks which phone number is bound to the given uid, sending only the uid on top of the shared
 * base fields.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestGetBindPhoneData extends RequestData {
    private final String uid;
    public RequestGetBindPhoneData(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.GET_BIND_PHONE_NUM;
    }


    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("uid", uid);
        return params;
    }
}
