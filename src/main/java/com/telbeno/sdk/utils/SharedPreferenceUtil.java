/*
 * Persists login details, device and ad identifiers, server addresses, UI flags and a timestamp as
 * key/value pairs in one private SharedPreferences file named "r2cn_sp". Every typed accessor
 * fixes a key and delegates to the generic put/get helpers near the end. Those helpers lazily open
 * the file into the shared static handle, so any call with a valid Context works without setup.
 * Writes go through commit(), and reads fall back to a fixed default when a key is absent.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferenceUtil {

    /**
     * Opened from whichever Context reaches a helper first and reused for every later call.
     * Because it is public, other code may assign it, and the helpers never replace a non-null
     * value.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * saveQiyuLoginUserId and getQiyuLoginUserId share this key; every other key is written inline
     * as a literal.
     */
    private static final String KEY_YX_USER_ID = "YSF_FOREIGN_ID";

    // 登录相关信息
    public static void putUsername(Context context, String username) {
        putStringValue(context, "username", username);
    }

    public static String getUsername(Context context) {
        return getStringValue(context, "username");
    }

    public static void putPhone(Context context, String phone) {
        putStringValue(context, "phonenum", phone);
    }

    public static String getPhone(Context context) {
        return getStringValue(context, "phonenum");
    }

    public static void putUserId(Context context, String userId) {
        putStringValue(context, "userid", userId);
    }

    public static String getUserId(Context context) {
        return getStringValue(context, "userid");
    }

    public static void putPassword(Context context, String password) {
        putStringValue(context, "password", password);
    }

    public static String getPassword(Context context) {
        return getStringValue(context, "password");
    }

    public static void putUsertype(Context context, String userType) {
        putStringValue(context, "usertype", userType);
    }

    public static String getUsertype(Context context) {
        return getStringValue(context, "usertype");
    }

    /**
     * An absent or empty stored value yields "alipay". Storing an empty string through putPaytype
     * therefore reads back as that default rather than as empty.
     */
    public static String getPaytype(Context context) {
        String paytype = getStringValue(context, "paytype");
        if (TextUtils.isEmpty(paytype)) {
            return "alipay";
        }
        return paytype;
    }

    public static void putLoginToken(Context context, String token) {
        putStringValue(context, "token", token);
    }

    public static String getLoginToken(Context context) {
        return getStringValue(context, "token");
    }

    public static void putFloatX(Context context, int x) {
        putIntValue(context, "floatInitX", x);
    }

    /**
     * Returns -1, the default of getIntValue, when no X was ever saved; a stored -1 reads the same
     * way.
     */
    public static int getFloatX(Context context) {
        return getIntValue(context, "floatInitX");
    }

    public static void putFloatY(Context context, int y) {
        putIntValue(context, "floatInitY", y);
    }

    public static int getFloatY(Context context) {
        return getIntValue(context, "floatInitY");
    }

    public static void putPaytype(Context context, String payType) {
        putStringValue(context, "paytype", payType);
    }

    public static void saveQiyuLoginUserId(Context context, String userId) {
        putStringValue(context, KEY_YX_USER_ID, userId);
    }

    public static String getQiyuLoginUserId(Context context) {
        return getStringValue(context, KEY_YX_USER_ID);
    }

    public static void saveRenrenUid(Context context, String uid) {
        putStringValue(context, "renrenuid", uid);
    }

    public static String getRenrenUid(Context context) {
        return getStringValue(context, "renrenuid");
    }

    public static void saveOaid(Context context, String oaid) {
        putStringValue(context, "oaid", oaid);
    }

    public static String getOaid(Context context) {
        return getStringValue(context, "oaid");
    }

    public static void saveApiHost(Context context, String apiHost) {
        putStringValue(context, "api_host", apiHost);
    }

    public static String getApiHost(Context context) {
        return getStringValue(context, "api_host");
    }

    public static void saveNetDomain(Context context, String netDomain) {
        putStringValue(context, "net_domain_address", netDomain);
    }

    public static String getNetDomain(Context context) {
        return getStringValue(context, "net_domain_address");
    }

    public static void putShowRealnameDialog(Context context, boolean isShow) {
        putBooleanValue(context, "isShowDialog", isShow);
    }

    /**
     * Reads false until a value is stored, like every boolean flag here.
     */
    public static boolean getShowRealnameDialog(Context context) {
        return getBooleanValue(context, "isShowDialog");
    }

    public static void putActivateFail(Context context, boolean isActivateFail) {
        putBooleanValue(context, "activate", isActivateFail);
    }

    public static boolean isActivateFail(Context context) {
        return getBooleanValue(context, "activate");
    }

    public static void putActivateLoginFail(Context context, boolean isActivateLoginFail) {
        putBooleanValue(context, "activate_login", isActivateLoginFail);
    }

    public static boolean isActivateLoginFail(Context context) {
        return getBooleanValue(context, "activate_login");
    }

    public static void saveToutiaoAdId(Context context, String adId) {
        putStringValue(context, "toutiao_adid", adId);
    }

    public static String getToutiaoAdId(Context context) {
        return getStringValue(context, "toutiao_adid");
    }

    public static void saveGDTAdId(Context context, String adId) {
        putStringValue(context, "gdt_adid", adId);
    }

    public static String getGDTAdId(Context context) {
        return getStringValue(context, "gdt_adid");
    }


    /**
     * Yields -1 until saveGameyaPrivacyFlag stores a value.
     */
    public static int getGameyaPrivacyFlag(Context context) {
        return getIntValue(context, "gameya_flag");
    }

    public static void saveGameyaPrivacyFlag(Context context, int flag) {
        putIntValue(context, "gameya_flag", flag);
    }

    public static void putApplyPermissions(Context context, boolean applyPermissions) {
        putBooleanValue(context, "apply_permissions", applyPermissions);
    }

    public static boolean isApplyPermissions(Context context) {
        return getBooleanValue(context, "apply_permissions");
    }

    // 基本方法
    public static void putStringValue(Context context, String key, String value) {
        // This lazy open fixes the file for all later calls, and each helper repeats the check so
        // that any of them may be called first.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // commit() blocks until the edit is written; its boolean result is not passed back to the
        // caller.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getStringValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // Absent keys read as the empty string, which the string getters above pass through
        // unchanged; getPaytype alone substitutes a default, and isBindWarn treats "" as never
        // shown.
        return sharedPreferences.getString(key, "");
    }

    public static void putIntValue(Context context, String key, int value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // Absent keys read as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public static int getIntValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // Absent keys read as -1. SharedPreferences.getInt throws ClassCastException if the key
        // holds a non-int value.
        return sharedPreferences.getInt(key, -1);
    }

    public static Set<String> getStringSetValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        // Absent keys yield a new empty HashSet rather than null.
        return sharedPreferences.getStringSet(key, new HashSet<String>());
    }

    /**
     * Returns true when no popup time was stored (the empty string from getStringValue), or when
     * more than seven days have passed since the stored time.
     */
    public static boolean isBindWarn(Context context) {
        String bindWarn = SharedPreferenceUtil.getStringValue(context, "bind_warn_pop_time");
        if (TextUtils.isEmpty(bindWarn)) {
            return true;
        }
        // The stored text is expected to be the millisecond value written by setBindWarnPopupTime;
        // any other non-empty text makes parseLong throw NumberFormatException out of this method.
        long bindWarnTime = Long.parseLong(bindWarn);
        long nowTime = System.currentTimeMillis();
        // Seven days is 604,800,000 ms, which fits in int. Example: stored 1,000,000,000,000 and
        // now 1,000,700,000,000 give 700,000,000, which exceeds the limit, so the result is true;
        // a gap of exactly seven days gives false because the test is strict.
        if (nowTime - bindWarnTime > (7 * 24 * 60 * 60 * 1000)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setBindWarnPopupTime(Context context, long time) {
        // Saved as a decimal string because the helpers have no long setter and a millisecond time
        // overflows int; isBindWarn parses it back.
        SharedPreferenceUtil.putStringValue(context, "bind_warn_pop_time", String.valueOf(time));
    }

    /**
     * Removing the entry makes the typed getters return their defaults again ("", -1 or false);
     * removing an absent key changes nothing.
     */
    public static void clearByKey(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
