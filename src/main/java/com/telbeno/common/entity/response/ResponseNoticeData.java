/*
 * Holds a notice read from a JSON response: its broadcast id and its text content.
 */
package com.telbeno.common.entity.response;

import com.telbeno.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class ResponseNoticeData extends ResponseData {
    private String broadcastId;
    private String content;

    public ResponseNoticeData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys yield empty strings rather than null, so both getters return non-null
        // values once parsing has run.
        broadcastId = data.optString("id", "");
        content = data.optString("content", "");
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public String getContent() {
        return content;
    }
}
