/*
 * Password-free login. It adds the phone number as the username and, if one is given, a
 * verification code, on top of a login request of type "free".
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.utils.MrRequestMap;

public class RequestFreeLoginData extends RequestLoginData {
    private final String phone;
    private final String verify;

    public RequestFreeLoginData(Context context,String phone,String verify) {
        // Fixes the login type to FREE, so the parent puts type "free" before these fields are
        // added.
        super(context,RequestLoginData.TYPE.FREE);
        this.phone = phone;
        this.verify =verify;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("username", phone);
        // A null or empty code leaves out the verify key entirely instead of sending it empty.
        if(!TextUtils.isEmpty(verify)) {
            params.put("verify", verify);
        }
        return params;
    }


}
