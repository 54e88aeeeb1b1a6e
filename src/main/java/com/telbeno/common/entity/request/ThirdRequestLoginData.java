/*
 * Builds the third-party login verification request. It sends the channel's openid, openkey,
 * pay_token, pf, pfkey and login type, plus the platform name from manifest meta-data as
 * "opentype".
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.common.entity.pojo.TencentLoginInfo;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrRequestMap;

public class ThirdRequestLoginData extends RequestData {

    private String openType;
    private TencentLoginInfo loginInfo;

    public ThirdRequestLoginData(Context context, TencentLoginInfo loginInfo) {
        super(context);
        this.loginInfo = loginInfo;
        // The platform name is read once here, so later meta-data lookups don't affect this
        // request.
        openType = MetadataHelper.getMrPlatform(context);
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // loginInfo is read only here, so any change to it before parameters are built is sent. A
        // null loginInfo fails at this point, not in the constructor.
        MrRequestMap mrRequestMap = super.buildRequestParams();
        mrRequestMap.put("openid", loginInfo.getOpenId());//用户openid
        mrRequestMap.put("opentype", openType);//平台类型
        mrRequestMap.put("openkey", loginInfo.getOpenkey());//玩家相关信息(openkey)
        mrRequestMap.put("pay_token", loginInfo.getPayToken());//支付信息(pay_token)
        mrRequestMap.put("pf", loginInfo.getPf());//平台信息(pf)
        mrRequestMap.put("pfkey", loginInfo.getPfkey());//支付信息(pfkey)
        mrRequestMap.put("login_type", loginInfo.getLoginType());//登录类型
        return mrRequestMap;
    }

    @Override
    public String getRequestUrl() {
        return MrThirdConstants.LOGIN_URL;
    }
}
