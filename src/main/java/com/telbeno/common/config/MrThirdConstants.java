/*
 * Holds relative API paths for channel activation, login, token checks and payment. Each path is a
 * base directory plus an "ac" query parameter that selects the action, e.g. ACTIVATE_URL becomes
 * "/api3/user/?ac=activate".
 */
package com.telbeno.common.config;

/**
 * Third相关常量
 */
public class MrThirdConstants {
    private static final String LOGIN_DOMAIN = "/api3/user/";
    // 渠道 激活
    public static final String ACTIVATE_URL = LOGIN_DOMAIN + "?ac=activate";
    /**
     * Not final, unlike the others, so it can be reassigned at runtime.
     */
    public static String THIRD_ACTIVATE_FLAG = "R2CNACTIVATEFLAG";

    //渠道登录
    public static final String CHANNEL_LOGIN_URL = LOGIN_DOMAIN + "?ac=channelLogin";
    //验证 渠道 登录状态
    public static final String LOGIN_URL = LOGIN_DOMAIN + "?ac=login";
    //校验登录token
    public static final String LOGIN_STATUS_URL = LOGIN_DOMAIN + "?ac=loginStatus";
    //小七接口获取三方guid
    public static final String GET_XIAOQI_GUID_URL = LOGIN_DOMAIN + "?ac=checkLogin";

    private static final String PAY_DOMAIN = "/api3/pay/";
    //请求支付网关
    public static final String PAY_URL = PAY_DOMAIN;

    //检测支付状态
    public static final String PAY_STATUS_URL = PAY_DOMAIN + "?ac=payStatus";
    //支付参数提交
    public static final String PAY_RESPONSE_URL = PAY_DOMAIN + "?ac=response";
}
