/*
 * Builds the username and password login request. The parent RequestLoginData is given TYPE.R2 as
 * the login kind, and this class adds the two credentials on top of the parameters the parent
 * builds.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.utils.MrRequestMap;

/**
 * R2登录
 */
public class RequestR2LoginData extends RequestLoginData {
    private final String username;
    private final String password;


    public RequestR2LoginData(Context context, String username, String password) {
        super(context, TYPE.R2);
        this.username = username;
        this.password = password;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("username", username);
        params.put("password", password);
        return params;
    }

}
