/*
 * Keeps mobileName exactly as received, still encrypted, leaving decryption to the caller; a
 * missing key gives "".
 */
package com.telbeno.sdk.entity.response;

import org.json.JSONObject;

/**
 * 闪验取号: success code is 200000, data.mobileName is the DES-encrypted phone number.
 */
public class SYResponseGetPhoneData extends ResponseData {
    private String mobileName;

    public SYResponseGetPhoneData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        mobileName = data.optString("mobileName", "");
    }

    public String getMobileName() {
        return mobileName;
    }
}
