/*
 * Reads a single integer payment status from a response.
 */
package com.telbeno.common.entity.response;

import com.telbeno.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class ThirdResponsePayStatusData extends ResponseData {
	private int status;

	public ThirdResponsePayStatusData(String jsonStr) {
		super(jsonStr);
	}

	@Override
	protected void parseData(JSONObject data) {
		// optInt gives 0 when the key is missing or not numeric, so a missing status cannot be
		// told apart from a real 0.
		status = data.optInt("status");
	}

	public int getStatus() {
		return status;
	}

}
