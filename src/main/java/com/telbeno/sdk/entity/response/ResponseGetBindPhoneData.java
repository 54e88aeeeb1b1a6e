/*
 * Reads the bound phone number from data: "" when the key is missing, null when the reply didn't
 * parse.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseGetBindPhoneData extends ResponseData {
    private String phone;

    public ResponseGetBindPhoneData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        phone = data.optString(MrConstants._PHONE, "");
    }

    public String getPhone() {
        return phone;
    }
}
