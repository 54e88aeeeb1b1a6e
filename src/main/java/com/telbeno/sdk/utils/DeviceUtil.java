/*
 * Static readers of device and host-app facts. Each returns a string and falls back to "" or an
 * empty array where the platform call fails.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;

import java.util.List;
import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The host app's versionCode as a decimal string, "" when the package cannot be read.
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is used, which also holds versionCodeMajor in its
            // upper 32 bits; older releases have only the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(info.getLongVersionCode());
            }
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            MrLogger.e("DeviceUtil getAppVersionCode error:" + e);
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Language and country of the default locale, e.g. "zh_CN".
     */
    public static String getLang() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if (country == null || country.length() == 0) {
            // With no country, only the language is returned, for example "en" instead of "en_US".
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + country;
    }

    /**
     * Package names of the user-installed (non-system) apps as a JSON array string.
     */
    public static String getAllInstalledAppList(Context context) {
        JSONArray apps = new JSONArray();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                ApplicationInfo appInfo = info.applicationInfo;
                // Packages without ApplicationInfo are kept; only those flagged FLAG_SYSTEM are
                // left out.
                if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                apps.put(info.packageName);
            }
        } catch (Exception e) {
            MrLogger.e("DeviceUtil getAllInstalledAppList error:" + e);
        }
        // For example "["com.a.b","com.c.d"]". A failure partway returns the names collected so
        // far, and no names gives "[]".
        return apps.toString();
    }
}
