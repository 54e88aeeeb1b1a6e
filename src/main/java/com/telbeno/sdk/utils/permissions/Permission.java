/*
 * Maps user-facing permission group names to the Android permissions in each group.
 */
package com.telbeno.sdk.utils.permissions;

import android.Manifest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 权限组名称与所含权限, 用于提示用户哪些权限被拒绝
 */
public final class Permission {

    /**
     * A LinkedHashMap keeps insertion order, so anything iterating it sees 存储, 电话, 网络 in that
     * order.
     */
    public static final Map<String, String[]> permissionMap = new LinkedHashMap<String, String[]>();

    static {
        permissionMap.put("存储", new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
        permissionMap.put("电话", new String[]{
                Manifest.permission.READ_PHONE_STATE});
        permissionMap.put("网络", new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE});
    }

    private Permission() {
    }
}
