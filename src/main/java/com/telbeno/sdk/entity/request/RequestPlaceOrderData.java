/*
 * Places a payment order. It copies the order and role fields out of a pay entity at construction,
 * adds the pay type given by the caller, and signs them with the shared base fields. The channel
 * is also appended as a plain query field outside the encoded data blob.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestPlaceOrderData extends RequestData
{
    private final String productid;
    private final String uid;
    private final String roleid;
    private final String rolename;
    private final String rolelevel;
    private final String extradata;
    private final String serverid;
    private final String gamecno;
    private final String paytype;
    private final String notifyurl;
    private final String channel;

    /**
     * Every value is copied from payData here, so later changes to payData do not reach this
     * request.
     */
    public RequestPlaceOrderData(Context context, MrPayEntity payData, String payType)
    {
        super(context);

        productid = payData.getProductid();
        uid = payData.getUid();
        roleid = payData.getRoleid();
        rolename = payData.getRolename();
        rolelevel = payData.getRolelevel();
        extradata = payData.getExtradata();
        serverid = payData.getServerid();
        gamecno = payData.getGamecno();
        channel = payData.getChannel();
        paytype = payType;
        notifyurl = payData.getNotifyurl();
    }

    @Override
    public String getRequestParams()
    {
        // The channel goes after the encoded data as an extra form field. It is not URL-encoded
        // and not covered by the signature, although the same value is also inside the signed
        // data.
        return super.getRequestParams() + "&channel=" + channel;
    }

    public String getRequestUrl()
    {
        return MrConstants.PLACE_ORDER_URL;
    }

    @Override
    protected MrRequestMap buildRequestParams()
    {
        MrRequestMap params = super.buildRequestParams();

        params.put("productid", productid);
        params.put("uid", uid);
        // This replaces the base gameid; it reads the same metadata source as getGameId.
        params.put("gameid", MetadataHelper.getMrGameId(mCtx));
        params.put("roleid", roleid);
        params.put("rolename", rolename);
        params.put("rolelevel", rolelevel);
        params.put("extradata", extradata);
        params.put("serverid", serverid);
        params.put("gamecno", gamecno);
        params.put("channel", channel);
        params.put("paytype", paytype);
        params.put("notifyurl", notifyurl);

        return params;
    }
}
