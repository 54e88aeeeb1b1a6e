/*
 * Completes a phone binding by sending the uid, the phone number and the verification code that
 * was received for it to the bind-phone URL, together with the shared base fields.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestBindPhoneData extends RequestData {
    private final String phone;
    private final String uid;
    private final String code;
    public RequestBindPhoneData(Context context, String uid,String phone,String code) {
        super(context);
        this.uid = uid;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.BIND_PHONE_URL;
    }


    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }
}
