/*
 * Request for the user agreement address. It adds no parameters of its own, keeps the parent's,
 * and targets the terms endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;

/**
 * 获取用户协议URL Request
 */
public class RequestTermsData extends RequestData {
    public RequestTermsData(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.TERMS_URL;
    }

}
