/*
 * Builds the notice-fetch request, adding the given user id as "uid" to the base parameters.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 公告接口
 */
public class RequestNoticeData extends RequestData {
    private String uid;
    public RequestNoticeData(Context context,String uuid) {
        super(context);
        // Stored as given; a null id is passed through to the parameter map.
        uid=uuid;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.BROADCAST_GET_NOTICE;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap baseParam = super.buildRequestParams();
        baseParam.put("uid", uid);
        return baseParam;
    }
}
