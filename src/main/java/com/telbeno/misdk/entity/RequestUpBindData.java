/*
 * Request for the upBind call: the common request parameters plus a uids value, sent to the
 * relative path /api/sdk/?ct=user&ac=upBind.
 */
package com.telbeno.misdk.entity;

import android.content.Context;

import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestUpBindData extends RequestData {

    private String uids;
    public static final String LOGIN_DOMAIN = "/api/sdk/";
    public static final String up_bind_url = LOGIN_DOMAIN + "?ct=user&ac=upBind";

    public RequestUpBindData(Context context, String uids) {
        super(context);
        this.uids = uids;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Starts from the parameters RequestData builds and adds uids on top.
        MrRequestMap params = super.buildRequestParams();
        params.put("uids", this.uids);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return up_bind_url;
    }
}
