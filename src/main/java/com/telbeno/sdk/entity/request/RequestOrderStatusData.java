/*
 * Queries the status of a payment order, identified by the user id and the order number cno, on
 * top of the shared base fields.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestOrderStatusData extends RequestData {
	private final String cno;
	private final String uid;

	public RequestOrderStatusData(Context context, String uid, String cno) {
		super(context);
		this.uid = uid;
		this.cno = cno;
	}

	@Override
	public String getRequestUrl() {
		return MrConstants.QUERY_PAY_ORDER_STATUS;
	}

	@Override
	public MrRequestMap buildRequestParams() {
		MrRequestMap params = super.buildRequestParams();
		params.put("uid", uid);
		params.put("cno", cno);
		return params;
    }
}
