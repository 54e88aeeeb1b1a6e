/*
 * Requests a user's account details from the second user-detail URL, keyed by one user id on top
 * of the shared base fields.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestAccountInfoData extends RequestData {
    private final String userid;

    public RequestAccountInfoData(Context context,String userid) {
        super(context);
        this.userid = userid;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.QUERY_USER_DETAIL_INFO_URL02;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // The field is named userid, but the server receives it under the key uid.
        params.put("uid", userid);

        return params;
    }
}
