/*
 * Builds the payment-status check from an MrPayEntity. It sends eight parameters: seven order and
 * role fields plus the meta-data game id.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 支付状态校验接口
 */
public class ThirdRequestPayStatusData extends RequestData {

    /**
     * Kept by reference, so fields changed on the entity before parameters are built are sent.
     */
    private final MrPayEntity mrPayEntity;

    public ThirdRequestPayStatusData(Context context, MrPayEntity mrPayEntity) {
        super(context);

        this.mrPayEntity = mrPayEntity;
    }

    @Override
    public MrRequestMap buildRequestParams() {

        // Unlike ThirdRequestPayData, rolename, extradata and notifyurl are not sent.
        MrRequestMap baseParam = super.buildRequestParams();
        baseParam.put("productid", mrPayEntity.getProductid());
        baseParam.put("roleid", mrPayEntity.getRoleid());
        baseParam.put("channel", mrPayEntity.getChannel());
        baseParam.put("gamecno", mrPayEntity.getGamecno());
        baseParam.put("rolelevel", mrPayEntity.getRolelevel());
        baseParam.put("serverid", mrPayEntity.getServerid());
        baseParam.put("uid", mrPayEntity.getUid());
        baseParam.put("gameid", MetadataHelper.getMrGameId(mCtx));
        return baseParam;
    }

    @Override
    public String getRequestUrl() {
        return MrThirdConstants.PAY_STATUS_URL;
    }
}
