/*
 * Login request sent to the login URL. The enum picks the login flow, and its lowercase string
 * form is sent as type; subclasses add the credentials for each flow.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestLoginData extends RequestData
{
    public  RequestLoginData(Context context, TYPE type) {
        super(context);
        this.type = type;
    }
    /**
     * toString gives the wire value, for example FREE gives "free". The default branch exists only
     * so that the switch compiles.
     */
    public enum TYPE {R2, OPEN,TOKEN,FREE;   // r2注册登录，open第三方登录,free免密登录
        @Override
        public String toString()
        {
            switch(this)
            {
                case R2:
                    return "r2";
                case OPEN:
                    return "open";
                case TOKEN:
                    return "token";
                case FREE:
                    return "free";
                default:
                    return "undefined";
            }
        }
    }

	@Override
	public String getRequestUrl() {
		return MrConstants.LOGIN_URL;
	}
    /**
     * Declared after the constructor, but final and always assigned there, so it is set before any
     * build.
     */
    private final TYPE type;
    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // A null type throws a NullPointerException when the parameters are built.
        params.put("type", type.toString());
        return params;
    }
}
