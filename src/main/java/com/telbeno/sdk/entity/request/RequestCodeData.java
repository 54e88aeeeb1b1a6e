/*
 * Requests a verification code for a phone number. The enum picks the purpose of the code, and its
 * numeric string form is what goes on the wire under the key type.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

@SuppressWarnings("unused")
public class RequestCodeData extends RequestData {
    private final String phone;
    private final Type type;

    /**
     * toString is overridden, so calling name() still gives the constant name and not the wire
     * code. Example: PWD sends "3".
     */
    public enum Type {
        // 1 注册,2 修改绑定,3 忘记密码, 4 登录
        REGISTER, BIND, PWD, LOGIN;
        @Override
        public String toString()
        {
            switch(this)
            {
                case REGISTER:
                    return "1";
                case BIND:
                    return "2";
                case PWD:
                    return "3";
                case LOGIN:
                    return "4";
                // A switch statement over an enum is not checked for exhaustiveness, so this
                // branch lets the method compile; the four constants never reach it.
                default:
                    return "undefined";
            }
        }
    }

    public RequestCodeData(Context context, String phone, Type type) {
        super(context);
        this.phone = phone;
        this.type = type;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("phone", phone);
        // A null type throws a NullPointerException here, when the parameters are built rather
        // than when the object is made.
        params.put("type", type.toString());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.CODE_URL;
    }
}
