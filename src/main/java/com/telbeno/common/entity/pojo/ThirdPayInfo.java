/*
 * Base payment result holding only the platform order number, with a getter and a setter.
 */
package com.telbeno.common.entity.pojo;

/**
 * 第三方支付结果信息
 */
public class ThirdPayInfo {
    /**
     * 平台订单号
     */
    private String cno;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }
}
