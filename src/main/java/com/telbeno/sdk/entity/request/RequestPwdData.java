/*
 * Builds the password change request. It takes the parent's base parameters, adds the phone
 * number, the verification value and the new password, and sends them to the password endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 修改密码
 */
public class RequestPwdData extends RequestData {
    private final String phone;
    private final String password;
    private final String verify;


    public RequestPwdData(Context context, String phone, String password, String verify) {
        super(context);
        this.phone = phone;
        this.password = password;
        this.verify = verify;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Starting from the parent's map keeps its common fields in the request, alongside the
        // three added here.
        MrRequestMap params = super.buildRequestParams();
        params.put("phone", phone);
        params.put("verify", verify);
        params.put("password", password);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.PWD_URL;
    }

}
