/*
 * Starts a device activation request unless the stored activation flag already equals the expected
 * constant.
 */
package com.telbeno.common.handler;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.common.entity.request.ThirdRequestActivateData;
import com.telbeno.sdk.model.activate.MrActivateModel;
import com.telbeno.sdk.utils.MrActivateFlagUtil;
import com.telbeno.sdk.utils.MrLogger;

public class ThirdActivateFlagHandler {

	public static void activate(Context ctx) {
		MrLogger.d("ActivateFlagHelper activate() is called");
		
		// The constant is the receiver of equals, so a null stored flag just compares false and
		// leads to activation.
		if (checkLocalFlag(ctx)) {
			MrLogger.d("The device was already activated");
			return;
		}
		
		MrLogger.d("The device is not activated");
		// Nothing in this class stores the flag, so each call starts a new activation task until
		// the stored value matches.
		MrActivateModel model = new MrActivateModel(ctx, new ThirdRequestActivateData(ctx));
		model.executeTask();
	}
	
	private static boolean checkLocalFlag(Context ctx) {
		return MrThirdConstants.THIRD_ACTIVATE_FLAG.equals(MrActivateFlagUtil.getFlag(ctx));
	}
}
