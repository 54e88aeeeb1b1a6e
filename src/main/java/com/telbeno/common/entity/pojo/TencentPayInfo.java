/*
 * Read-only holder for a Tencent channel payment: the same credential strings as TencentLoginInfo
 * plus the amount, and the order number inherited from ThirdPayInfo. Only that inherited field has
 * a setter; amt is an int, so it reads 0 when never set.
 */
package com.telbeno.common.entity.pojo;

/**
 * 腾讯渠道支付信息
 */
public class TencentPayInfo extends ThirdPayInfo {
    /**
     * 用户openid
     */
    private String openid;
    /**
     * openkey
     */
    private String openKey;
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
     * 支付金额
     */
    private int amt;
    /**
     * 登录类型
     */
    private String loginType;

    public String getOpenid() {
        return openid;
    }

    public String getOpenKey() {
        return openKey;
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

    public int getAmt() {
        return amt;
    }

    public String getLoginType() {
        return loginType;
    }
}
