/*
 * Sends an error description to the error upload endpoint by adding the message string to the
 * parent's base parameters.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestUploadErrorInfoData extends RequestData {
    private final String message;


    public RequestUploadErrorInfoData(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.UPLOAD_ERROR_INFO_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // The whole message goes in as one parameter; this class does not shorten or split it.
        MrRequestMap urlParams = super.buildRequestParams();
        urlParams.put("message", message);
        return urlParams;
    }


}
