/*
 * Builds the registration request. It adds the username, password, type and verification value to
 * the parent's base parameters and sends them to the register endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 注册
 */
public class RequestRegisterData extends RequestData {
    private final String username;
    private final String password;
    private final String type;
    private final String verify;

    /**
     * Four strings follow the context, in the order username, password, type, verify. Because all
     * four share one type, the compiler cannot catch swapped arguments.
     */
    public RequestRegisterData(Context context, String username, String password, String type, String verify) {
        super(context);
        this.username = username;
        this.password = password;
        this.type = type;
        this.verify = verify;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.REGISTER_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("username", username);
        params.put("password", password);
        params.put("type", type);
        params.put("verify", verify);
        return params;
    }
}
