/*
 * Real-name status reply: an int state plus the full name and id card number strings from data.
 * state defaults to 0 and the strings to "" when keys are missing; none are checked here.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseRealnameStateData extends ResponseData {
    private int state;
    private String fullname;
    private String idcardnum;

    public ResponseRealnameStateData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        state = data.optInt(MrConstants._STATE, 0);
        fullname = data.optString(MrConstants._FULLNAME, "");
        idcardnum = data.optString(MrConstants._IDCARDNUM, "");
    }

    public int getState() {
        return state;
    }

    public String getFullname() {
        return fullname;
    }

    public String getIdcardnum() {
        return idcardnum;
    }
}
