/*
 * Reports a payment to the ad-callback URL. It sends the user and game ids, the order number,
 * price, product and game names, the on-sale flag and the box uid as strings under snake_case
 * keys.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestPayAdCallbackData extends RequestData {
    private final String uid;
    private final String gameUid;
    private final String cno;
    private final String price;
    private final String productName;
    private final String gameName;
    private final String isGameOnSale;
    private final String boxUid;

    /**
     * The first two parameters are gameUid and then uid, in that order; swapping them would send
     * each id under the other's key.
     */
    public RequestPayAdCallbackData(Context context, String gameUid, String uid, String cno, String price,String productName,String gameName,String isGameOnSale,String boxUid) {
        super(context);
        this.gameUid = gameUid;
        this.uid = uid;
        this.cno = cno;
        this.price = price;
        this.productName = productName;
        this.gameName = gameName;
        this.isGameOnSale = isGameOnSale;
        this.boxUid = boxUid;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.QUERY_PAY_IS_ADCALLBACK;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("uid",uid);
        params.put("game_uid",gameUid);
        params.put("cno",cno);
        params.put("price",price);
        params.put("product_name",productName);
        params.put("game_name",gameName);
        params.put("is_game_on_sale",isGameOnSale);
        params.put("box_uid",boxUid);
        return params;
    }
}
