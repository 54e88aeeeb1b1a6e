/*
 * Order-status reply holding an int status and int price from data; both read 0 when missing or
 * non-numeric, so a real 0 can't be told apart from absence.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseOrderStatusData extends ResponseData {
    private int status;
    private int price;

    public ResponseOrderStatusData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        status = data.optInt("status", 0);
        price = data.optInt(MrConstants.PRODUCT_PRICE, 0);
    }

    public int getStatus() {
        return status;
    }

    public int getPrice() {
        return price;
    }
}
