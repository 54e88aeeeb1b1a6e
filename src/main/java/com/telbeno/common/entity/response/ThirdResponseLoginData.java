/*
 * Extends the standard login response with three extra string fields read from the same JSON data.
 */
package com.telbeno.common.entity.response;

import com.telbeno.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

public class ThirdResponseLoginData extends ResponseLoginData {
    private String mIsNeedUpBind;
    private String mPassword;
    private String mExt;

	public ThirdResponseLoginData(String jsonStr) {
		super(jsonStr);
	}

	@Override
	protected void parseData(JSONObject data) {
		// Base login fields are parsed first, and the extra keys are then read from the same
		// object.
		super.parseData(data);
        // A missing flag reads as the string "0", not as an empty string. Password and ext fall
        // back to empty.
        mIsNeedUpBind = data.optString("isNeedUpBind", "0");
        mPassword = data.optString("password", "");
        mExt = data.optString("ext", "");
	}

    public String getNeedUpBind() {
        return mIsNeedUpBind;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getExt() {
        return mExt;
    }
}
