/*
 * Reads isVerify as an int; a missing key gives 0, which reads the same as a failed check, so
 * callers can't tell the two apart.
 */
package com.telbeno.sdk.entity.response;

import org.json.JSONObject;

/**
 * 闪验本机号校验: success code is 200000, data.isVerify 1 = own number, 0 = not.
 */
public class SYResponsePhoneVerifyData extends ResponseData {
    private int isVerify;

    public SYResponsePhoneVerifyData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        isVerify = data.optInt("isVerify", 0);
    }

    public int getIsVerify() {
        return isVerify;
    }
}
