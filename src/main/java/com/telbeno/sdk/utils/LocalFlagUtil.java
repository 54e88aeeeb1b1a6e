/*
 * Stores one string per key in two places, an app file and a file under MrConstants.PATH_PREFIX in
 * a folder named after the package. Both copies hold the value encrypted and Base64-encoded by
 * LocalDataProtection, under a file name derived from the key with
 * MessageDigestHelper.MD5_DIGEST_HEX. saveFlag writes both copies. getFlag reads them back,
 * restores a missing copy from the other one and then decrypts.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;

import java.io.File;

/**
 * 本地标示工具类
 */
public class LocalFlagUtil {


    /**
     * 保存激活登录标识
     * @param context
     * @param key
     * @param value
     */
    public static void saveFlag(Context context, String key, String value) {

        final String activeFlagFileName = MessageDigestHelper.MD5_DIGEST_HEX(key);
        String sdCardFile = MrConstants.PATH_PREFIX + context.getPackageName() + File.separator + activeFlagFileName;

        MrLogger.d("LocalFlagUtil saveFlag() is called");
        LocalDataProtection dataProtection = new LocalDataProtection();
        // A null or empty value encrypts to null, and that null is what both helpers are given to
        // save.
        String en_value = dataProtection.encrypt_base64(value);

        if (AppFileHelper.saveContent(context, activeFlagFileName, en_value)) {
            MrLogger.d("save local login flag to app file successfully");
        } else {
            MrLogger.d("save local login flag to app file failed");
        }

        // The two writes are independent; if one fails, this is only logged and the other still
        // runs.
        if (SdCardFileHelper.saveContent(context, sdCardFile, en_value)) {
            MrLogger.d("save local login flag to sd card file successfully");
        } else {
            MrLogger.d("save local login flag to sd card file failed");
        }
    }

    /**
     * 获取激活登录标识
     * @param context
     * @param key
     * @return
     */
    public static String getFlag(final Context context, String key) {
        final String activeFlagFileName = MessageDigestHelper.MD5_DIGEST_HEX(key);
        String sdCardFile = MrConstants.PATH_PREFIX + context.getPackageName() + File.separator + activeFlagFileName;

        String flag = "";
        MrLogger.d("LocalFlagUtil getFlag() is called");
        // The app file is preferred; the external copy is read only when the app copy is empty or
        // missing.
        flag = AppFileHelper.getContent(context, activeFlagFileName);
        if (TextUtils.isEmpty(flag)){
            MrLogger.e("not get the local flag form the app file");
            flag = SdCardFileHelper.getContent(context, sdCardFile);
            if (TextUtils.isEmpty(flag)) {
                MrLogger.e("not get the local flag from the sd card file");
            } else {
                MrLogger.d("save the local flag from the sd card file");
                // Copies the ciphertext found externally back into the app file, and the other
                // branch does the reverse, so after one read both locations agree.
                AppFileHelper.saveContent(context, activeFlagFileName, flag);
            }
        } else {
            MrLogger.d("get the activate login flag from the app file");
            SdCardFileHelper.saveContent(context, sdCardFile, flag);
        }

        // Only a non-empty copy is decrypted, and one that fails to decrypt yields null. Otherwise
        // the value read is returned as it is, which may be empty or null.
        if (!TextUtils.isEmpty(flag)) {
            LocalDataProtection dataProtection = new LocalDataProtection();
            return dataProtection.decrypt_base64(flag);
        }

        return flag;
    }

}
