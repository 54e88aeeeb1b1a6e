/*
 * Checks runtime permissions through ContextCompat, logs the result, and returns true only when
 * the permission is granted.
 */
package com.telbeno.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class PermissionUtil {

    public static boolean isPermissionGranted(Context context, String permission) {
        // A null or empty permission name returns false without asking the system.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        int permissionState = ContextCompat.checkSelfPermission(context, permission);
        if (PackageManager.PERMISSION_DENIED == permissionState) {
            MrLogger.d(permission + " is denied");
        } else if (PackageManager.PERMISSION_GRANTED == permissionState) {
            MrLogger.d(permission + " is granted");
        }
        return PackageManager.PERMISSION_GRANTED == permissionState;
    }

    /**
     * SdCardFileHelper calls this before every external-storage read, write or delete.
     */
    public static boolean isExternalPermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
