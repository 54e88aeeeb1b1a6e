/*
 * Claims one rebate task by its id, as HRebateLayout does when a claimable row is clicked, by
 * posting to the receive URL with the id added to the base parameters.
 */
package com.telbeno.sdk.modules.rebate.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestReceiveRebate extends RequestData {
    private int rebateId;


    public RequestReceiveRebate(Context ctx, int rebateId) {
        super(ctx);
        this.rebateId = rebateId;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.REBATE_RECEIVE_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // For example, rebateId 12 is sent as id "12".
        params.put("id", "" + rebateId);

        return params;
    }

}
