/*
 * Sends a crash description to the crash upload endpoint by adding the message string to the
 * parent's base parameters.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestUploadCrashInfoData extends RequestData {
    private final String message;


    public RequestUploadCrashInfoData(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.UPLOAD_CRASH_INFO_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // The error upload request puts its message under this same "message" key, so only the
        // endpoint tells the two apart.
        MrRequestMap urlParams = super.buildRequestParams();
        urlParams.put("message", message);
        return urlParams;
    }

}
