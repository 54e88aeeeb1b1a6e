/*
 * Plain settings holder with a debug-log switch and the gift notify URL; both stay false and null
 * until their setters are called.
 */
package com.telbeno.sdk.entity;

/**
 * 初始化实体
 */
public class MrInitEntity {
    /**
     * 是否打开日志
     */
    private boolean debug;
    /**
     * 礼包回调地址
     */
    private String giftNotifyUrl;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getGiftNotifyUrl() {
        return giftNotifyUrl;
    }

    public void setGiftNotifyUrl(String giftNotifyUrl) {
        this.giftNotifyUrl = giftNotifyUrl;
    }
}
