/*
 * Product-list reply that builds an MrProduct for each object in data's product array, keeping the
 * server's order.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表: data.product is an array of {productid, product_name, summary, price, gold}.
 */
public class ResponseQueryItemData extends ResponseData {
    private List<MrProduct> r2ProductList;

    public ResponseQueryItemData(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Created before the null check, so a reply without the array gives an empty list rather
        // than null.
        r2ProductList = new ArrayList<MrProduct>();
        JSONArray products = data.optJSONArray(MrConstants.PRODUCT);
        if (products == null) {
            return;
        }
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product != null) {
                // All five values are read as strings, price and gold included, so a numeric price
                // is passed on as its text; missing keys become "", and non-object entries are
                // skipped.
                r2ProductList.add(new MrProduct(product.optString(MrConstants._PRODUCT_ID, ""),
                        product.optString(MrConstants.PRODUCT_NAME, ""),
                        product.optString(MrConstants.PRODUCT_SUMMARY, ""),
                        product.optString(MrConstants.PRODUCT_PRICE, ""),
                        product.optString(MrConstants.PRODUCT_GOLD, "")));
            }
        }
    }

    public List<MrProduct> getR2ProductList() {
        return r2ProductList;
    }
}
