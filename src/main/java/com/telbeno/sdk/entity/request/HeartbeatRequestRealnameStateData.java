/*
 * Builds the heartbeat request for the real-name state. It is sent to the heartbeat URL and
 * carries the shared device and app fields from the base class plus the uid, username and token
 * given to the constructor.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class HeartbeatRequestRealnameStateData extends RequestData {

    private final String username;
    private final String token;
    private final String uid;

    public HeartbeatRequestRealnameStateData(Context context, String uid,String username, String token) {
        super(context);
        this.uid = uid;
        this.username = username;
        this.token = token;

    }

    @Override
    public String getRequestUrl() {
        return MrConstants.HEARTBEAT_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // These keys are added after the base fields, so a base key with the same name would be
        // replaced; none of these three names appear in the base map.
        MrRequestMap params = super.buildRequestParams();
        params.put("uid", uid);
        params.put("username",username);
        params.put("token",token);
        return params;
    }

}
