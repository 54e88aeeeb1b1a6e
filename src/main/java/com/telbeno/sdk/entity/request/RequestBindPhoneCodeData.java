/*
 * Asks the server to send a verification code to a phone number that is to be bound to the given
 * uid. The code is then used by the bind-phone request.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestBindPhoneCodeData extends RequestData {
    private final String phone;
    private final String uid;
    public RequestBindPhoneCodeData(Context context, String uid,String phone) {
        super(context);
        this.uid = uid;
        this.phone = phone;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.OBTAIN_BIND_PHONE_CODE_URL;
    }


    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("uid", uid);
        params.put("phone", phone);
        return params;
    }
}
