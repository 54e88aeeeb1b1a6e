/*
 * Same one-time pattern as device activation, for the activate-login request, with its own stored
 * flag so the two are tracked independently.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestActivateLoginData;
import com.telbeno.sdk.model.activate.MrActivateLoginModel;
import com.telbeno.sdk.utils.MrActivateLoginFlagUtil;
import com.telbeno.sdk.utils.MrLogger;

public class ActivateLoginFlagHandler {

    /**
     * An activate-login request is sent only while the stored flag differs from
     * ACTIVATE_LOGIN_FLAG. MrActivateLoginModel saves the flag on success.
     */
    public static void activate(Context ctx) {
        MrLogger.d("ActivateLoginFlagHandler activate() is called");

        if (checkLocalFlag(ctx)) {
            MrLogger.d("The device was already activated login");
            return;
        }

        MrLogger.d("The device is not activated login");
        MrActivateLoginModel model = new MrActivateLoginModel(ctx, new RequestActivateLoginData(ctx));
        model.executeTask();
    }

    private static boolean checkLocalFlag(Context ctx) {
        // equals on the constant treats a never-stored (null) flag as not yet activated; repeated
        // calls before the first success each send a request, because nothing here marks one as in
        // flight.
        return MrConstants.ACTIVATE_LOGIN_FLAG.equals(MrActivateLoginFlagUtil.getFlag(ctx));
    }
}
