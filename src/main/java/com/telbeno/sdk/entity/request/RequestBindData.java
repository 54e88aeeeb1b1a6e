/*
 * Builds a POST request to the bind URL for one of two bindings: a phone binding with code and
 * password, or an open-id binding. The caller picks the mode by calling one setter before the
 * request is signed. The login token is looked up only when the parameters are built.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.MrRequestMap;

@SuppressWarnings("unused")
public class RequestBindData extends RequestData {
    /**
     * Either "1" for a phone binding or the caller's open type; it stays null if no setter is
     * called.
     */
    private String type;
    private String phone; // 老手机号
    private String verify; //验证码
    private String password;
    private String openid;

    public RequestBindData(Context context){
        super(context);
    }

    public void setPhoneBindType(String phone,String verify,String password) {
    	type = "1";
        this.phone = phone;
        this.verify = verify;
        this.password = password;
    }

    /**
     * Fields from the other mode are not cleared, so calling both setters puts the values of both
     * into the request.
     */
    public void setOpenBindType(String openid,String openType) {
        this.type = openType;
        this.openid =openid;

    }
    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("type", type);
        // The token comes from the stored login state at build time, not at construction.
        params.put("token", MrLoginTokenUtil.getToken(mCtx));
        params.put("phone", phone);
        params.put("verify", verify);
        // The password key is encrypted and Base64-encoded by the base class during signing,
        // before the signature is computed.
        params.put("password", password);
        params.put("openid", openid);

        return params;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.BIND_URL;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
