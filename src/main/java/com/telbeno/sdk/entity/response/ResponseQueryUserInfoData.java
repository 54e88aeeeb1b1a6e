/*
 * User-info reply copying the user id, username and phone from data. Each is "" when its key is
 * missing and null when the reply could not be parsed, since parseData then never runs.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseQueryUserInfoData extends ResponseData {
    private String uid;
    private String username;
    private String phone;

    public ResponseQueryUserInfoData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.optString(MrConstants._UID, "");
        username = data.optString(MrConstants._USERNAME, "");
        phone = data.optString(MrConstants._PHONE, "");
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
