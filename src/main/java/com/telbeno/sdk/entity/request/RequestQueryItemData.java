/*
 * Joins the given product ids into one comma-separated string and sends it as the productids
 * parameter to the item query endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 查询sku
 */
public class RequestQueryItemData extends RequestData {
    private String productids = "";

    public RequestQueryItemData(Context context, String... productid) {
        super(context);
        int length = productid.length;
        for (int i = 0; i < length; i++) {
            // Each id gets a trailing comma, so the ids "a" and "b" first give "a,b,".
            productids += (productid[i] + ",");
        }
        // Cuts the last comma, so "a,b," becomes "a,b". With no ids the string stays empty, the
        // length check fails and nothing is cut.
        if (productids != null && productids.length() > 0) {
            productids = productids.substring(0, productids.length() - 1);
        }
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.QUERY_ITEM_URL;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap urlParams = super.buildRequestParams();
        urlParams.put("productids", productids);
        return urlParams;
    }
}
