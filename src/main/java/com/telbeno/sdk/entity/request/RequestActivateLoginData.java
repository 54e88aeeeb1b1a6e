/*
 * Activation-login request that sends only the shared base fields to the activate-login URL and
 * adds no parameters.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;

public class RequestActivateLoginData extends	RequestData{

	public RequestActivateLoginData(Context context) {
		super(context);
	}
	@Override
	public String getRequestUrl() {
		return MrConstants.ACTIVATE_LOGIN_URL;
	}

}
