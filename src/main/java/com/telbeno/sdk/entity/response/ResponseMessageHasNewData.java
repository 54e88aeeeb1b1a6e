/*
 * Reads a new-message indicator as an int from data, 0 when absent; callers decide which values
 * count as new.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseMessageHasNewData extends ResponseData {
    private int hasNew;

    public ResponseMessageHasNewData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        hasNew = data.optInt(MrConstants._HAS_NEW_MESSAGE, 0);
    }

    public int getHasNew() {
        return hasNew;
    }
}
