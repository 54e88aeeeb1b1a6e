/*
 * Reads string entries from the application's manifest meta-data and exposes two fixed keys
 * through public getters. Both getters share one private lookup. It returns null for a null
 * context, an empty key, or a missing package manager, package info or meta-data bundle. It
 * returns an empty string when the key is absent or the lookup throws.
 */
package com.telbeno.misdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetadataHelper {

    private static String getMetadataByName(Context context, String name) {
        if(context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if(pm == null) {
                return null;
            }
            // The GET_META_DATA flag is required; without it the returned ApplicationInfo leaves
            // metaData null and every lookup ends early.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info == null) {
                return null;
            }
            Bundle bundle = info.metaData;
            if(bundle == null) {
                return null;
            }
            String value = bundle.getString(name);
            if(value == null) {
                return "";
            }
            // The stored value carries a one-character prefix
            return value.substring(1);
        } catch(Exception e) {
            // An empty stored value makes substring(1) throw and lands here, so the caller still
            // gets an empty string rather than an exception.
            e.printStackTrace();
        }
        return "";
    }

    public static String getXiaomiAppid(Context context) {
        return getMetadataByName(context,"XIAOMI_APP_ID");
    }

    public static String getXiaomiAppkey(Context context) {
        return getMetadataByName(context,"XIAOMI_APP_KEY");
    }
}
