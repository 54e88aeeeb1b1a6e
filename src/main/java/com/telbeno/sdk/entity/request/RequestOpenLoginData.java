/*
 * Third-party login, sent as a login of type "open". It adds the open id and a numeric open type
 * on top of the parent's fields. Guest login reuses this path with the device id as its open id.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.utils.MrRequestMap;

public class RequestOpenLoginData extends RequestLoginData {

    private final OPENTYPE openType;
    private final String openId;

    public RequestOpenLoginData(Context context, String openId, OPENTYPE openType) {
        super(context,TYPE.OPEN);
        this.openId = openId;
        this.openType = openType;

    }

    /**
     * The wire codes are GUEST "1", WECHAT "2" and QQ "3". The "-1" branch only satisfies the
     * compiler.
     */
    public enum OPENTYPE {GUEST, WECHAT, QQ;

        @Override
        public String toString()
        {
            switch(this)

            {
                case GUEST:
                    return "1";
                case WECHAT:
                    return "2";
                case QQ:
                    return "3";
                default:
                    return "-1";
            }
        }
    }
    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("openid", openId);
        // A null openType throws a NullPointerException here, when the parameters are built.
        params.put("opentype", openType.toString());
        return params;
    }
}
