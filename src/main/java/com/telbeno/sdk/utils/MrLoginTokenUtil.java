package com.telbeno.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;

/**
 * The token is kept encoded in one app file. Shared preferences serve only as a read fallback.
 */
public class MrLoginTokenUtil {

    /**
     * Save the passport token<br>
     *
     * 保存token数据<br>
     */
    public static void saveOrUpdateToken(Context context, String token) {
        MrLogger.d("MrLoginTokenUtil saveOrUpdateToken() is called");

        // A null or empty token is ignored, so saving cannot erase a stored token. Use clearToken
        // for that.
        if (!TextUtils.isEmpty(token)) {
            // Save token data
            LocalDataProtection lDataProtection = new LocalDataProtection();
            String targetStr = lDataProtection.encrypt_base64(token);

            boolean isSaveAppSuccess = AppFileHelper.saveContent(context,
                    MrConstants.getLoginTokenAppSaveFileName(), targetStr);

            if (isSaveAppSuccess) {
                MrLogger.d("save token to app file successfully");
            } else {
                MrLogger.d("save token to app file failed");
            }
        }
    }

    /**
     * Get saved token<br>
     *
     * Step 1: try to get the token saved in app file.<br>
     * Step 2: if there is no token saved in app file, get the token
     * saved in shared preferences.<br>
     *
     * 获取本地存储的token<br>
     */
    public static String getToken(Context context) {
        MrLogger.d("MrLoginTokenUtil getToken() is called");

        String content = AppFileHelper.getContent(context,
                MrConstants.getLoginTokenAppSaveFileName());
        if (!TextUtils.isEmpty(content)) {
            LocalDataProtection lDataProtection = new LocalDataProtection();
            content = lDataProtection.decrypt_base64(content);

            MrLogger.d("get the token from the app file");
        } else {
            MrLogger.e("not get the token from the app file");
            // The preferences value is returned without decrypt_base64, unlike the file copy, and
            // it is not written back into the file.
            content = SharedPreferenceUtil.getLoginToken(context);
        }

        return content;
    }

    /** Clear token file data */
    public static void clearToken(Context context) {
        MrLogger.d("MrLoginTokenUtil clearToken() is called");

        AppFileHelper.clearContent(context,
                MrConstants.getLoginTokenAppSaveFileName());
        // Both sources are cleared so getToken cannot fall back to a stale preferences token.
        SharedPreferenceUtil.clearByKey(context, "token");
    }

}
