/*
 * Initialization request that sends only the shared base fields to the init URL.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;

public class RequestInitData extends RequestData
{
    public RequestInitData(Context context)
    {
    	super(context);
    }

	@Override
	public String getRequestUrl() {
		return MrConstants.INIT_URL;
	}
}
