/*
 * Submits real-name details. The uid, username, ID card number and full name given to the
 * constructor are added to the parent's base parameters and sent to the real-name endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 提交实名信息
 */
public class RequestRealnameData extends RequestData {
    private final String uid;
    private final String username;
    private final String fullname;
    private final String idcardnum;

    /**
     * The ID card number comes third and the full name fourth. Both are strings, so swapping them
     * compiles but sends each value under the other key.
     */
    public RequestRealnameData(Context context, String uid, String username, String idcardnum, String fullname) {
        super(context);
        this.uid = uid;
        this.username = username;
        this.idcardnum = idcardnum;
        this.fullname = fullname;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.REALNAME_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap urlParams = super.buildRequestParams();
        urlParams.put("uid", uid);
        urlParams.put("username", username);
        urlParams.put("idcardnum", idcardnum);
        urlParams.put("fullname", fullname);
        return urlParams;
    }
}
