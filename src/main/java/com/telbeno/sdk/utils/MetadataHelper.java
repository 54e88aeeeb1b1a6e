/*
 * Reads the application's and activities' manifest meta-data for SDK settings: channel and
 * platform ids, third-party app ids and keys, feature switches, and notch-screen support. Most
 * getters pass a fixed key to getMetadataByName, which drops the first character of the stored
 * string. The numeric and boolean getters then parse that trimmed text. The notch checks work
 * differently: they use getApplicationMetadataByName, which returns the raw typed value untrimmed,
 * or they read an activity's own meta-data directly. Every lookup queries PackageManager again;
 * nothing is cached.
 */
package com.telbeno.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class MetadataHelper {

    /** 渠道ID */
    public static String getMrAdId(Context context) {
        return getMetadataByName(context, "Mr_ADID");
    }

    /** 平台标识 */
    public static String getMrPlatform(Context context) {
        return getMetadataByName(context, "Mr_PLATFORM");
    }

    /** 游戏ID */
    public static String getMrGameId(Context context) {
        return getMetadataByName(context, "Mr_GAME_ID");
    }

    /** 渠道名称 */
    public static String getMrAdSdkName(Context context) {
        return getMetadataByName(context, "Mr_ADSDK_NAME");

    }

    /** 广点通支付权重，未配置时为1 */
    public static int getGdtPayWeights(Context context) {
        String str = getMetadataByName(context, "GDT_PAY_WEIGHTS");
        // Empty or absent meta-data gives 1; otherwise the trimmed text is parsed, so a manifest
        // value "w3" yields 3, while text that is not an integer after trimming makes parseInt
        // throw NumberFormatException to the caller.
        return TextUtils.isEmpty(str) ? 1 : Integer.parseInt(str);
    }

    /** 是否显示联系客服 */
    public static String getMrShowCustomerService(Context context) {
        return getMetadataByName(context, "Mr_IS_SHOW_CS");
    }

    /** 移动分析SDK是否可用 */
    public static String isMobAnalySdkEnable(Context context) {
        return getMetadataByName(context, "Mr_IS_MOB_ENABLE");
    }

    /** 渠道AppId */
    public static String getMrQgskAppId(Context context) {
        return getMetadataByName(context, "Mr_QGSK_APP_ID");

    }

    /** 广点通渠道自定义事件Id */
    public static String getGDTUserActionSetID(Context context) {
        return getMetadataByName(context, "GDT_USER_ACTION_SET_ID");

    }

    /** 广点通渠道App密钥Key */
    public static String getGDTAppSecretKey(Context context) {
        return getMetadataByName(context, "GDT_APP_SECRET_KEY");

    }

    /** OPPO账号系统渠道中的Appsecret */
    public static String getOppoAppsecret(Context context) {
        return getMetadataByName(context, "OPPO_APP_SECRET");
    }

    /** H5游戏URL */
    public static String getH5GameUrl(Context context) {
        return getMetadataByName(context, "H5_GAME_URL");
    }

    /** 头条渠道AppId */
    public static String getTouTiaoAppId(Context context) {
        return getMetadataByName(context, "TOU_TIAO_APP_ID");
    }

    /** 闪验AppId */
    public static String getShanYanAppId(Context context) {
        return getMetadataByName(context, "SHAN_YAN_APP_ID");
    }

    /** 闪验AppKey */
    public static String getShanYanAppKey(Context context) {
        return getMetadataByName(context, "SHAN_YAN_APP_KEY");
    }

    /** 闪验是否可用 */
    public static boolean isShanYanEnable(Context context) {
        String str = getMetadataByName(context, "SHAN_YAN_ENABLE");
        // True only when the trimmed value is exactly "1", e.g. a manifest value "x1"; an absent
        // key or any other text gives false, and the other boolean getters below follow the same
        // rule.
        return !TextUtils.isEmpty(str) && str.equals("1");
    }

    /** vivo渠道AppId */
    public static String getVivoAppId(Context context) {
        return getMetadataByName(context, "VIVO_APP_ID");
    }

    /** vivo渠道CpId */
    public static String getVivoCpId(Context context) {
        return getMetadataByName(context, "VIVO_CP_ID");
    }

     /** vivo渠道AppKey */
    public static String getVivoAppKey(Context context) {
        return getMetadataByName(context, "VIVO_APP_KEY");
    }

    /** bilibili渠道商户ID */
    public static String getBiliMerchantId(Context context) {
        return getMetadataByName(context, "BILI_MERCHANT_ID");
    }

    /** bilibili渠道游戏服务器ID */
    public static String getBiliServerId(Context context) {
        return getMetadataByName(context, "BILI_SERVER_ID");
    }

    /** bilibili渠道游戏ID */
    public static String getBiliAppId(Context context) {
        return getMetadataByName(context, "BILI_APP_ID");
    }

    /** bilibili渠道游戏秘钥 */
    public static String getBiliAppKey(Context context) {
        return getMetadataByName(context, "BILI_APP_KEY");
    }

    /** UC渠道游戏ID */
    public static String getUCAppId(Context context) {
        return getMetadataByName(context, "UC_APP_ID");
    }

    /** UC渠道应用秘钥 */
    public static String getUCApiKey(Context context) {
        return getMetadataByName(context, "UC_API_KEY");
    }

    /** 是否关闭闪屏对话框 */
    public static boolean isCloseSplashDialog(Context context) {
        String str = getMetadataByName(context, "CLOSE_SPLASH_DIALOG");
        return !TextUtils.isEmpty(str) && str.equals("1");
    }

    /** 是否为游戏盒子 */
    public static boolean isGameBox(Context context) {
        String str = getMetadataByName(context, "HS_GAME_BOX");
        return !TextUtils.isEmpty(str) && str.equals("1");
    }

    /** 游客是否自动登录 */
    public static boolean isAutoGuestLogin(Context context) {
        String str = getMetadataByName(context, "AUTO_GUEST_LOGIN");
        return !TextUtils.isEmpty(str) && str.equals("1");
    }

    /** RengRen渠道游戏ID */
    public static String getRenrenGameId(Context context) {
        return getMetadataByName(context, "RENREN_GAME_ID");
    }

    /** ReYun AppKey */
    public static String getReYunAppKey(Context context) {
        return getMetadataByName(context, "REYUN_APP_KEY");
    }

    /** ReYun渠道ID */
    public static String getReYunChannelId(Context context) {
        return getMetadataByName(context, "REYUN_CHANNEL_ID");
    }

    /** Qiyu客户服务系统中获取的AppKey */
    public static String getQiyuAppKey(Context context) {
        return getMetadataByName(context, "Qiyu_APP_KEY");
    }

    /** 是否启用OAID */
    public static boolean isOaidEnable(Context context) {
        String str = getMetadataByName(context, "IS_OAID_ENABLE");
        return !TextUtils.isEmpty(str) && str.equals("1");
    }

    /**
     * 获取 MainifiestMata-data 值
     *
     * @param key
     *            对应参数名
     */
    public static String getMetadataByName(Context context, String key) {

        // A null context or empty key gives null, while a key missing from an existing bundle
        // gives "", so callers can see two different empty results.
        if (context == null || TextUtils.isEmpty(key))
            return null;
        // Stays "" if any call in the try block throws, so an exception also yields an empty
        // string rather than null.
        String appId = "";
        try {

            PackageManager packageManager = context.getPackageManager();

            if (packageManager == null)
                return null;

            // GET_META_DATA is needed for metaData to be filled in; without it the bundle comes
            // back null and every lookup returns null.
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (applicationInfo == null)
                return null;

            Bundle bundle = applicationInfo.metaData;
            if (bundle == null)
                return null;

            // Bundle.getString returns null both for an absent key and for a value stored as a
            // non-string type, such as a plain number or boolean; both cases return "".
            String str = bundle.getString(key);
            if (str == null) {
                return "";
            }
            // Drops exactly one leading character: a manifest value "a10086" comes back as
            // "10086", and a one-character value becomes "". Entries read through this method
            // therefore need one extra character in front.
            appId = str.substring(1); // 去掉开头的第一个字符
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * 获取 MainifiestMata-data 值
     *
     * @param key
     *            对应参数名
     */
    private static <T> T getApplicationMetadataByName(Context context, String key, T defaultValue) {
        // Unlike getMetadataByName, no character is stripped and the value keeps its manifest
        // type; every failure path, a thrown exception included, returns defaultValue.
        if (context == null || TextUtils.isEmpty(key))
            return defaultValue;
        try {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager == null) {
                return defaultValue;
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (applicationInfo == null) {
                return defaultValue;
            }

            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return defaultValue;
            }

            if (bundle != null && bundle.containsKey(key)) {
                Object result = bundle.get(key);
                // The cast is unchecked at run time because T is erased, so the stored value must
                // already have the type of defaultValue; a mismatch surfaces where the caller uses
                // the result, outside this try block.
                return (T)result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns true if this application Adapt Notch Screen else false
     *
     * @param context context of Activity.
     * @param key Adapt Notch Screen key.
     * @return true OR false
     */
    public static boolean isApplicationAdaptNotchScreen(Context context, String key) {
        // Passing false makes T Boolean, so the manifest entry must be a boolean such as
        // android:value="true"; an absent key gives false.
        return getApplicationMetadataByName(context, key, false);
    }

    /**
     * Returns true if this Activity Adapt Notch Screen else false
     *
     * @param activity Current Activity.
     * @param key Adapt Notch Screen key.
     * @return true OR false
     */
    public static boolean isActivityAdaptNotchScreen(Activity activity, String key) {
        Bundle bundle = null;
        try {
            // Reads meta-data declared on this activity's own manifest element, not the
            // application's; only NameNotFoundException is caught here.
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo activityInfo =
                    packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            bundle = activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        // A missing bundle or absent key gives false, and getBoolean also gives false for a value
        // stored as another type.
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getBoolean(key);
        }
        return false;
    }

    /**
     * Returns true if this Activity/application Adapt Notch Screen for Huawei else false
     *
     * @param activity Current Activity.
     * @return true OR false
     */
    public static boolean isAdaptHuaweiNotchScreen(Activity activity) {
        // The application-level flag wins: the activity's own meta-data is read only when the
        // application entry is absent or false.
        if (MetadataHelper.isApplicationAdaptNotchScreen(activity,"android.notch_support")) {
            return true;
        } else {
            return MetadataHelper.isActivityAdaptNotchScreen(activity,"android.notch_support");
        }
    }

    /**
     * Returns true if this application Adapt Notch Screen for Xiaomi portrait case else false.
     *
     * @param context context of Activity.
     * @return true OR false
     */
    public static boolean isPortraitAdaptXiaomiNotchScreen(Context context) {
        // "none" is returned for an absent key so contains never runs on null; matching is by
        // substring, so "portrait|landscape" turns on both this check and the landscape one.
        String metaData = getApplicationMetadataByName(context, "notch.config", "none");
        return metaData.contains("portrait");
    }

    /**
     * Returns true if this application Adapt Notch Screen for Xiaomi landscape case else false.
     *
     * @param context context of Activity.
     * @return true OR false
     */
    public static boolean isLandscapeAdaptXiaomiNotchScreen(Context context) {
        String metaData = getApplicationMetadataByName(context, "notch.config", "none");
        return metaData.contains("landscape");
    }
}
