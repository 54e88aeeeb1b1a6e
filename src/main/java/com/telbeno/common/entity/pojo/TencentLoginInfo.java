/*
 * Read-only holder for a Tencent channel login: openid, keys, platform info and login type, all
 * strings. The class has no setters or constructor, so every field stays null unless something
 * sets it from outside the class.
 */
package com.telbeno.common.entity.pojo;

/**
 * 腾讯渠道登录信息
 */
public class TencentLoginInfo {
    /**
     * 用户openid
     */
    private String openId;
    /**
     * openkey
     */
    private String openkey;
    /**
     * pay_token
     */
    private String payToken;
    /**
     * 平台信息
     */
    private String pf;
    /**
     * pfkey
     */
    private String pfkey;
    /**
     * 登录类型
     */
    private String loginType;

    public String getOpenId() {
        return openId;
    }

    public String getOpenkey() {
        return openkey;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPf() {
        return pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public String getLoginType() {
        return loginType;
    }
}
