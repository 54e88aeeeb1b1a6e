/*
 * Single no-argument callback for returning from the payment page.
 */
package com.telbeno.sdk.callback;

/**
 * 支付页面返回回调
 */
public interface MrPayBack {
    void onPayBack();
}
