/*
 * Reads a single url string from data: "" when absent, null when the reply didn't parse.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseQQVipData extends ResponseData {
    private String url;

    public ResponseQQVipData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        url = data.optString(MrConstants._URL, "");
    }

    public String getUrl() {
        return url;
    }
}
