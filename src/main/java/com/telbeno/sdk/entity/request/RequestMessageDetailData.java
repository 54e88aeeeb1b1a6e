/*
 * Fetches the detail of one message for a user. It sends the uid, plus the message id and type
 * under key names taken from MrConstants.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestMessageDetailData extends RequestData {

    final private String uid;
    final private String messageId;
    private final String type;

    public RequestMessageDetailData(Context context, String uid, String messageId, String type) {
        super(context);
        this.uid = uid;
        this.messageId = messageId;
        this.type = type;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.MESSAGE_DETAIL_URL;
    }

	@Override
	public MrRequestMap buildRequestParams() {
		MrRequestMap params = super.buildRequestParams();
        params.put("uid", uid);
        // Key names come from constants here, unlike the literal keys in other requests, so
        // renaming them changes what the server receives.
        params.put(MrConstants._MESSAGEID, messageId);
        params.put(MrConstants._MESSAGE_TYPE, type);
		return params;
	}
}
