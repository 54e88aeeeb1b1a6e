/*
 * Tells the server to hide a broadcast notice for a user. It sends the uid, and the broadcast id
 * under the key id.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestHideNoticeData extends RequestData {
    private final String uid;
    private final String broadcastId;
    public RequestHideNoticeData(Context context, String  uid, String broadcastId) {
        super(context);
        this.uid = uid;
        this.broadcastId = broadcastId;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.BROADCAST_HIDE_NOTICE;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("uid", uid);
        params.put("id", broadcastId);
        return params;
    }
}
