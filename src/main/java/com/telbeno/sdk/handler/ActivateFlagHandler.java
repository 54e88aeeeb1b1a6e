/*
 * Sends the device activation request until it has succeeded once, using a locally stored flag as
 * the record of success.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestActivateData;
import com.telbeno.sdk.model.activate.MrActivateModel;
import com.telbeno.sdk.utils.MrActivateFlagUtil;
import com.telbeno.sdk.utils.MrLogger;

public class ActivateFlagHandler {

    /**
     * An activation request is sent only while the stored flag differs from ACTIVATE_FLAG.
     * MrActivateModel saves the flag on success, so later calls return early.
     */
    public static void activate(Context ctx) {
        MrLogger.d("ActivateFlagHandler activate() is called");

        if (checkLocalFlag(ctx)) {
            MrLogger.d("The device was already activated");
            return;
        }

        MrLogger.d("The device is not activated");
        MrActivateModel model = new MrActivateModel(ctx, new RequestActivateData(ctx));
        model.executeTask();
    }

    private static boolean checkLocalFlag(Context ctx) {
        // Calling equals on the constant means a never-stored (null) flag simply counts as not
        // activated. The flag is only read here, so calls made before the first request succeeds
        // each start their own request.
        return MrConstants.ACTIVATE_FLAG.equals(MrActivateFlagUtil.getFlag(ctx));
    }
}
