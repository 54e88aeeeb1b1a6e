/*
 * Checks the login token, sending only the base parameters to LOGIN_STATUS_URL.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.sdk.entity.request.RequestData;

public class ThirdRequestLoginStatusData extends RequestData{

    public ThirdRequestLoginStatusData(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return MrThirdConstants.LOGIN_STATUS_URL;
    }
}
