package com.telbeno.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;

/**
 * Local saved activate login flag access
 */
public class MrActivateLoginFlagUtil {

    /**
     * Save the activate flag data<br>
     */
    public static void saveFlag(Context context) {
        MrLogger.d("MrActivateLoginFlagUtil saveFlag() is called");

        // Save activate flag data
        LocalDataProtection lDataProtection = new LocalDataProtection();
        // Same two-copy scheme as MrActivateFlagUtil but with its own file names, so the login
        // flag is independent of the activate flag.
        String flagStr = lDataProtection
                .encrypt_base64(MrConstants.ACTIVATE_LOGIN_FLAG);

        boolean isSaveAppSuccess = AppFileHelper.saveContent(context,
                MrConstants.getActivateLoginFlagAppSaveFileName(), flagStr);

        if (isSaveAppSuccess) {
            MrLogger.d("save activate login flag to app file successfully");
        } else {
            MrLogger.d("save activate login flag to app file failed");
        }

        // The SD write is attempted even if the app write failed. Neither result is returned to
        // the caller.
        boolean isSaveSdCardSuccess = SdCardFileHelper
                .saveContent(context,
                        MrConstants
                                .getActivateLoginFlagSdCardSaveFilePath(context),
                        flagStr);

        if (isSaveSdCardSuccess) {
            MrLogger.d("save activate login flag to sd card file successfully");
        } else {
            MrLogger.d("save activate login flag to sd card file failed");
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
        MrLogger.d("MrActivateLoginFlagUtil getFlag() is called");

        String content = AppFileHelper.getContent(context,
                MrConstants.getActivateLoginFlagAppSaveFileName());
        if (TextUtils.isEmpty(content)) {
            MrLogger.e("not get the activate login flag form the app file");

            content = SdCardFileHelper.getContent(context,
                    MrConstants.getActivateLoginFlagSdCardSaveFilePath(context));
            if (TextUtils.isEmpty(content)) {
                MrLogger.e("not get the activate login flag from the sd card file");
            } else {
                MrLogger.d("get the activate login flag from the sd card file");
                // The app file is restored from the SD copy in its encoded form.
                AppFileHelper.saveContent(context,
                        MrConstants.getActivateLoginFlagAppSaveFileName(),
                        content);
            }
        } else {
            MrLogger.d("get the activate login flag from the app file");
            // When the app copy is present, it overwrites the SD copy on every read.
            SdCardFileHelper
                    .saveContent(
                            context,
                            MrConstants
                                    .getActivateLoginFlagSdCardSaveFilePath(context),
                            content);
        }

        // Decoding comes last so both files stay encoded. Null or empty content is returned
        // unchanged.
        if (!TextUtils.isEmpty(content)) {
            LocalDataProtection lDataProtection = new LocalDataProtection();
            content = lDataProtection.decrypt_base64(content);
        }
        return content;
    }
}
