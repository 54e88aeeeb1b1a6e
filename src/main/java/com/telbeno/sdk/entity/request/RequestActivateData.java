/*
 * Activation request that sends the shared base fields plus the device's installed-app list to the
 * activate URL.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.DeviceUtil;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestActivateData extends RequestData
{
    public RequestActivateData(Context context)
    {
        super(context);
    }

    public MrRequestMap buildRequestParams()
    {
        MrRequestMap params = super.buildRequestParams();
        // The app list is read from mCtx each time parameters are built, not once when the object
        // is made.
        params.put("app_list", DeviceUtil.getAllInstalledAppList(mCtx));
        return params;
    }

	@Override
	public String getRequestUrl() {
		return MrConstants.ACTIVATE_URL;
	}
}
