/*
 * Builds the payment-gateway request from an MrPayEntity. It sends product, user, role, server,
 * order, channel and notify-URL fields together with the game id from manifest meta-data.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 请求游戏支付网关
 */
public class ThirdRequestPayData extends RequestData {
    //MrPayEntity属性
    private final String productid;
    private final String uid;
    private final String roleid;
    private final String rolename;
    private final String rolelevel;
    private final String extradata;
    private final String serverid;
    private final String gamecno;
    private final String channel;
    private final String notifyurl;


    /**
     * All ten fields are copied here, so later changes to the entity are not sent. A null entity
     * fails in this constructor.
     */
    public ThirdRequestPayData(final Context context, MrPayEntity entity) {
        super(context);
        productid = entity.getProductid();
        uid = entity.getUid();
        roleid = entity.getRoleid();
        rolename = entity.getRolename();
        rolelevel = entity.getRolelevel();
        extradata = entity.getExtradata();
        serverid = entity.getServerid();
        gamecno = entity.getGamecno();
        channel = entity.getChannel();
        notifyurl = entity.getNotifyurl();
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap baseParam = super.buildRequestParams();
        baseParam.put("productid", productid);
        baseParam.put("uid", uid);
        // gameid is read from meta-data at build time through the base class's context rather than
        // taken from the entity.
        baseParam.put("gameid", MetadataHelper.getMrGameId(mCtx));
        baseParam.put("roleid", roleid);
        baseParam.put("rolename", rolename);
        baseParam.put("rolelevel", rolelevel);
        baseParam.put("extradata", extradata);
        baseParam.put("serverid", serverid);
        baseParam.put("gamecno", gamecno);
        baseParam.put("channel", channel);
        baseParam.put("notifyurl", notifyurl);
        return baseParam;
    }

    @Override
    public String getRequestUrl() {
        // This is the bare pay path with no "ac" action.
        return MrThirdConstants.PAY_URL;
    }
}
