/*
 * Requests channel activation, sending only the base parameters to ACTIVATE_URL.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.sdk.entity.request.RequestData;

/**
 * 渠道激活
 */
public class ThirdRequestActivateData extends RequestData {

    public ThirdRequestActivateData(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return MrThirdConstants.ACTIVATE_URL;
    }
}
