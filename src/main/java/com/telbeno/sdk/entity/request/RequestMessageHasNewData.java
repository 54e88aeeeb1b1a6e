/*
 * Asks whether a user has new messages, sending the uid on top of the shared base fields.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestMessageHasNewData extends RequestData {
    final private String uid;

	public RequestMessageHasNewData(Context context, String uid) {
		super(context);
		this.uid = uid;
	}

	@Override
	public String getRequestUrl() {
		return MrConstants.MESSAGE_HAS_NEWS_URL;
	}

	@Override
	protected MrRequestMap buildRequestParams() {
		MrRequestMap params = super.buildRequestParams();
        params.put("uid",uid);
		return params;
	}
}
