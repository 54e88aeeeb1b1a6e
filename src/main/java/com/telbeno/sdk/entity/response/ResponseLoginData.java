/*
 * Login reply that copies the user id, name, login token, user type, phone, time, vsign and
 * new-user flag out of data. Every string falls back to "" when its key is missing, and all stay
 * null when the reply didn't parse, because parseData then never runs.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData {
    private String uid;
    private String username;
    private String loginToken;
    private String userType;
    private String phone;
    private String time;
    private String vsign;
    private boolean isNew;

    public ResponseLoginData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        uid = data.optString(MrConstants._UID, "");
        username = data.optString(MrConstants._USERNAME, "");
        loginToken = data.optString(MrConstants._TOKEN, "");
        userType = data.optString(MrConstants._USERTYPE, "");
        phone = data.optString(MrConstants._PHONE, "");
        time = data.optString(MrConstants._TIME, "");
        vsign = data.optString(MrConstants._VSIGN, "");
        // The new-user flag accepts the server sending either a numeric 1 or a boolean true; 0,
        // false or an absent key all give false.
        isNew = data.optInt(MrConstants._ISNEW, 0) == 1 || data.optBoolean(MrConstants._ISNEW, false);
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getUserType() {
        return userType;
    }

    public String getPhone() {
        return phone;
    }

    public String getTime() {
        return time;
    }

    public String getVsign() {
        return vsign;
    }

    public boolean isNew() {
        return isNew;
    }
}
