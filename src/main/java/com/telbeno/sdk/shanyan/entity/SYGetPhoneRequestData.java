/*
 * Request data whose URL is set by the caller and whose body is the given map rendered as k=v
 * pairs.
 */
package com.telbeno.sdk.shanyan.entity;

import android.content.Context;

import com.telbeno.sdk.entity.request.RequestData;

import java.util.HashMap;
import java.util.Map;

/**
 * 闪验取号请求: 把闪验 SDK 返回的字段原样发给闪验服务端, 不加公共参数也不签名
 */
public class SYGetPhoneRequestData extends RequestData {

    private final Map<String, String> params;
    /**
     * Null until setRequestUrl is called; getRequestUrl returns it unchanged.
     */
    private String requestUrl;

    public SYGetPhoneRequestData(Context context, Map<String, String> params) {
        super(context);
        // The map is kept by reference, not copied, so later changes by the caller appear in the
        // body. A null map becomes an empty map and an empty body.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * k=v&k=v of the map, values as they are: the caller sends it as multipart form-data, whose
     * parts are split again at "&" and the first "=" and carry no URL encoding. super is not called: it would add the common
     * fields, sign them and reset the boundary-post flag set by the caller.
     */
    @Override
    public String getRequestParams() {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order; for example {a=1, b=null} can give "a=1&b=".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }
}
