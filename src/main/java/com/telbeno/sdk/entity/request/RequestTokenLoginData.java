/*
 * Builds the token login request. The parent RequestLoginData is given TYPE.TOKEN, and the stored
 * token is added to the parameters the parent builds.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.utils.MrRequestMap;

public class RequestTokenLoginData extends RequestLoginData {

    private final String token;


    public RequestTokenLoginData(Context context, String token) {
        super(context, TYPE.TOKEN);
        this.token = token;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("token", token);
        return params;
    }

}
