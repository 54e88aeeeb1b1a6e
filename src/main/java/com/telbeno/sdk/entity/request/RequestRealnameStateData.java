/*
 * Asks for a user's real-name status. It adds the uid and username to the parent's base parameters
 * and sends them to the status query endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 获取用户实名状态
 */
public class RequestRealnameStateData extends RequestData {
    private final String uid;
    private final String username;

    public RequestRealnameStateData(Context context, String uid, String username) {
        super(context);
        this.uid = uid;
        this.username = username;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.QUERY_REALNAME_STATE_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Both values are put as given; this class does no null or empty check.
        MrRequestMap params = super.buildRequestParams();
        params.put("uid", uid);
        params.put("username", username);
        return params;
    }
}
