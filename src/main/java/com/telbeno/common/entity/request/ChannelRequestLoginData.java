/*
 * Builds the channel-login request. It adds the channel's login result as check_data, plus a
 * signType value read from shared preferences.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

/**
 * 渠道登录
 */
public class ChannelRequestLoginData extends RequestData {
    private final String loginData;         //登录返回的认证值
    /**
     * Kept separately so the preference can be read when parameters are built.
     */
    private final Context mContext;

    public ChannelRequestLoginData(Context context, String loginData) {
        super(context);
        this.loginData = loginData;
        mContext = context;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("check_data", loginData);
        // Read at build time, not at construction, so a value saved after this object is created
        // is still sent.
        String signType = SharedPreferenceUtil.getStringValue(mContext, "google_login_type");
        params.put("signType", signType);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return MrThirdConstants.CHANNEL_LOGIN_URL;
    }
}
