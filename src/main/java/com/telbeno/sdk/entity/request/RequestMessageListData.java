/*
 * Fetches the message list for a user, sending the uid on top of the shared base fields.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestMessageListData extends RequestData {
	final private String uid;

	public RequestMessageListData(Context context, String uid) {
		super(context);
		this.uid = uid;
	}

	@Override
	public String getRequestUrl() {
		return MrConstants.MESSAGE_LIST_URL;
	}

	@Override
	public MrRequestMap buildRequestParams() {
		MrRequestMap params = super.buildRequestParams();
		params.put("uid", uid);
		return params;
	}
}
