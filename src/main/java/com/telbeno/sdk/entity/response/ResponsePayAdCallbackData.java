/*
 * Reply holding one int status from data, 0 when the key is missing or not a number.
 */
package com.telbeno.sdk.entity.response;

import org.json.JSONObject;

public class ResponsePayAdCallbackData extends ResponseData {
    private int status;

    public ResponsePayAdCallbackData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        status = data.optInt("status", 0);
    }

    public int getStatus() {
        return status;
    }
}
