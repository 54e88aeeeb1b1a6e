/*
 * Queries detailed user information by username. It adds that single value to the parent's base
 * parameters and sends them to the user detail endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 查询用户详细信息
 */
public class RequestUserDetailInfoData extends RequestData {
    private final String username;

    public RequestUserDetailInfoData(Context context, String username) {
        super(context);
        this.username = username;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.QUERY_USER_DETAIL_INFO_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // The username is put as given, with no null check here.
        MrRequestMap params = super.buildRequestParams();
        params.put("username", username);
        return params;
    }
}
