/*
 * Builds a user info lookup. It adds the caller's type and username to the parent's base
 * parameters and sends them to the user info query endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 查询用户信息
 */
public class RequestQueryUserInfoData extends RequestData {
    private final String type;
    private final String username;

    public RequestQueryUserInfoData(Context context, String type, String username) {
        super(context);
        this.type = type;
        this.username = username;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        // The type value is passed on as given; this class does not check it.
        MrRequestMap urlParams = super.buildRequestParams();
        urlParams.put("type", type);
        urlParams.put("username", username);
        return urlParams;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.QUERY_USERINFO_URL;
    }
}
