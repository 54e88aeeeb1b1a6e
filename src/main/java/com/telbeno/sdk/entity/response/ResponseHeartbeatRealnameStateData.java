/*
 * Heartbeat reply carrying a real-name state from data.id_state; a missing or non-numeric value
 * reads as 0.
 */
package com.telbeno.sdk.entity.response;

import org.json.JSONObject;

public class ResponseHeartbeatRealnameStateData extends ResponseData {
    private int id_state;

    public ResponseHeartbeatRealnameStateData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        id_state = data.optInt("id_state", 0);
    }

    public int getId_state() {
        return id_state;
    }
}
