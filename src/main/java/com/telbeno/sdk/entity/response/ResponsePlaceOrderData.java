/*
 * Place-order reply carrying the order number and the pay data string from data, both kept exactly
 * as received and "" when absent.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponsePlaceOrderData extends ResponseData {
    private String cno;
    private String paydata;

    public ResponsePlaceOrderData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        cno = data.optString(MrConstants._CNO, "");
        paydata = data.optString(MrConstants._PAYDATA, "");
    }

    public String getCno() {
        return cno;
    }

    public String getPaydata() {
        return paydata;
    }
}
