/*
 * Two-way callback telling whether requested permissions were granted or not.
 */
package com.telbeno.sdk.callback;

/**
 * 权限申请结果回调
 */
public interface MrPermsCallback {
    void onPermissions();

    void onNoPermissions();
}
