/*
 * Account-binding reply that reads the bound username and phone from the data object.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseBindData extends ResponseData {
    private String username;
    private String phone;

    public ResponseBindData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Both become "" when their key is absent, and stay null if the reply could not be parsed
        // at all, since parseData then never runs.
        username = data.optString(MrConstants._USERNAME, "");
        phone = data.optString(MrConstants._PHONE, "");
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
