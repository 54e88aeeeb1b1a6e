/*
 * Keeps the base64 image text from data as given, leaving decoding to the caller; an absent key
 * gives "".
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

/**
 * 小程序二维码: success code is 10000, data.image holds the base64 image.
 */
public class ResponseWxCodeData extends ResponseData {
    private String image;

    public ResponseWxCodeData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        image = data.optString(MrConstants._WX_CODE, "");
    }

    public String getImage() {
        return image;
    }
}
