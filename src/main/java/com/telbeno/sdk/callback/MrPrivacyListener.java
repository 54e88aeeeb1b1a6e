/*
 * Single no-argument callback for the user accepting the privacy agreement.
 */
package com.telbeno.sdk.callback;

/**
 * 隐私协议同意回调
 */
public interface MrPrivacyListener {
    void agreeProtocol();
}
