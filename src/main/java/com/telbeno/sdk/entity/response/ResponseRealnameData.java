/*
 * Real-name reply holding one int state from data; a missing or non-numeric value gives 0.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseRealnameData extends ResponseData {
    private int state;

    public ResponseRealnameData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        state = data.optInt(MrConstants._STATE, 0);
    }

    public int getState() {
        return state;
    }
}
