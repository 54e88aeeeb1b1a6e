/*
 * Persists and restores two activation markers, a fixed flag and the activation timestamp. Each is
 * encrypted with LocalDataProtection and Base64, then written to two places: an app file and an
 * SD-card file. Readers try the app file first and fall back to the SD-card copy. Whatever they
 * find is written back to the other location so the two copies converge, and the decrypted text is
 * returned. A value therefore survives as long as either copy does.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;

public class MrActivateFlagUtil {

    /**
     * Save the activate flag data<br>
     */
    public static void saveFlag(Context context) {
        MrLogger.d("MrActivateFlagUtil saveFlag() is called");

        // Save activate flag data
        LocalDataProtection lDataProtection = new LocalDataProtection();
        // The stored text is the encrypted form of MrConstants.ACTIVATE_FLAG, so getFlag returns
        // that constant after decryption whenever either copy exists.
        String flagStr = lDataProtection
                .encrypt_base64(MrConstants.ACTIVATE_FLAG);

        boolean isSaveAppSuccess = AppFileHelper.saveContent(context,
                MrConstants.getActivateFlagAppSaveFileName(), flagStr);

        if (isSaveAppSuccess) {
            MrLogger.d("save activate flag to app file successfully");
        } else {
            MrLogger.d("save activate flag to app file failed");
        }

        // The SD-card write runs whether or not the app-file write succeeded; each result is only
        // logged, and the caller is told nothing.
        boolean isSaveSdCardSuccess = SdCardFileHelper.saveContent(context,
                MrConstants.getActivateFlagSdCardSaveFilePath(context),
                flagStr);

        if (isSaveSdCardSuccess) {
            MrLogger.d("save activate flag to sd card file successfully");
        } else {
            MrLogger.d("save activate flag to sd card file failed");
        }
    }

    /**
     * Get local saved activate flag data<br>
     *
     * Step 1: try to get activate data saved in app file.<br>
     * Step 2: if there is no activate data saved in app file. Get activate data
     * saved in SD card file.<br>
     * Step 3: copy the data found to the other file.
     */
    public static String getFlag(Context context) {
        MrLogger.d("MrActivateFlagUtil getFlag() is called");

        String content = AppFileHelper.getContent(context,
                MrConstants.getActivateFlagAppSaveFileName());
        // An app-file value wins; the SD-card file is read only when this is null or empty.
        if (TextUtils.isEmpty(content)) {
            MrLogger.e("not get the activate flag form the app file");

            content = SdCardFileHelper.getContent(context,
                    MrConstants.getActivateFlagSdCardSaveFilePath(context));
            if (TextUtils.isEmpty(content)) {
                MrLogger.e("not get the activate flag from the sd card file");
            } else {
                MrLogger.d("get the activate flag from the sd card file");
                // Restores the app-file copy from the SD card, so the next call finds the value in
                // the first place it looks.
                AppFileHelper.saveContent(context,
                        MrConstants.getActivateFlagAppSaveFileName(), content);
            }
        } else {
            MrLogger.d("get the activate flag from the app file");
            // Rewrites the SD-card copy on every successful app-file read, recreating it if it was
            // deleted.
            SdCardFileHelper
                    .saveContent(context,
                            MrConstants
                                    .getActivateFlagSdCardSaveFilePath(context),
                            content);
        }

        // Only non-empty text is decrypted; when neither copy exists, the null or empty content is
        // returned unchanged.
        if (!TextUtils.isEmpty(content)) {
            LocalDataProtection lDataProtection = new LocalDataProtection();
            content = lDataProtection.decrypt_base64(content);
        }

        return content;
    }

    public static void saveActivateTime(Context context) {
        MrLogger.d("MrActivateFlagUtil saveActivateTime is called");

        // Milliseconds since the epoch as decimal text, e.g. 1500 ms gives "1500"; getActivateTime
        // returns this string, not a number.
        String currentTimeString = String.valueOf(System.currentTimeMillis());
        LocalDataProtection lDataProtection = new LocalDataProtection();
        String timeStr = lDataProtection.encrypt_base64(currentTimeString);

        boolean isSaveAppSuccess = AppFileHelper.saveContent(context,
                MrConstants.getActivateTimeAppSaveFileName(), timeStr);

        if (isSaveAppSuccess) {
            MrLogger.d("save activate time to app file successfully");
        } else {
            MrLogger.d("save activate time to app file failed");
        }

        boolean isSaveSdCardSuccess = SdCardFileHelper.saveContent(context,
                MrConstants.getActivateTimeSdCardSaveFilePath(context), timeStr);

        if (isSaveSdCardSuccess) {
            MrLogger.d("save activate time to sd card file successfully");
        } else {
            MrLogger.d("save activate time to sd card file failed");
        }
    }

    public static String getActivateTime(Context context) {
        MrLogger.d("MrActivateFlagUtil getActivateTime() is called");

        String content = AppFileHelper.getContent(context,
                MrConstants.getActivateTimeAppSaveFileName());
        // Same app-file-first, SD-card-fallback and copy-back order as getFlag, applied to the
        // activation-time files.
        if (TextUtils.isEmpty(content)) {
            MrLogger.e("not get the activate time form the app file");

            content = SdCardFileHelper.getContent(context,
                    MrConstants.getActivateTimeSdCardSaveFilePath(context));
            if (TextUtils.isEmpty(content)) {
                MrLogger.e("not get the activate time from the sd card file");
            } else {
                MrLogger.d("get the activate time from the sd card file");
                AppFileHelper.saveContent(context,
                        MrConstants.getActivateTimeAppSaveFileName(), content);
            }
        } else {
            MrLogger.d("get the activate time from the app file");
            SdCardFileHelper.saveContent(context,
                    MrConstants.getActivateTimeSdCardSaveFilePath(context),
                    content);
        }

        if (!TextUtils.isEmpty(content)) {
            LocalDataProtection lDataProtection = new LocalDataProtection();
            content = lDataProtection.decrypt_base64(content);
        }

        return content;
    }
}
