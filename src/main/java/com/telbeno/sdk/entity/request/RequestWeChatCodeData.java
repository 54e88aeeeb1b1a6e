/*
 * Builds the query for a mini program QR code. Unlike the other requests, it overrides
 * getRequestParams without calling the parent's version and writes its own URL-encoded string,
 * with the app id and the user id as the scene value.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 小程序二维码
 */
public class RequestWeChatCodeData extends RequestData {
    private final String userId;

    public RequestWeChatCodeData(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public String getRequestParams() {
        // The result has the form key=value&key=value. URLEncoder with UTF-8 turns a space in
        // userId into "+", and a null userId makes encode throw a NullPointerException.
        StringBuilder urlParams = new StringBuilder();
        try {
            urlParams.append(MrConstants._WX_APPID).append("=").append(URLEncoder.encode(MrConstants.WX_APPID_VALUE, "UTF-8"));
            urlParams.append("&").append(MrConstants._WX_SCENE).append("=").append(URLEncoder.encode(userId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // did, whatever had been appended so far would be returned.
            e.printStackTrace();
        }
        return urlParams.toString();
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.WX_URL;
    }
}
