/*
 * Request that exchanges a reward amount for one role against a main task and goes to the rebate
 * exchange URL. The constructor arguments are kept and turned into string parameters only when
 * buildRequestParams runs, added on top of the parameters the RequestData base builds.
 */
package com.telbeno.sdk.modules.rebate.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestExchangeRebate extends RequestData {
    private MrRoleEntity roleEntity;
    private int mainTaskId;
    private int money;


    /**
     * money comes before mainTaskId here; both are ints, so the compiler would accept them in
     * swapped order.
     */
    public RequestExchangeRebate(Context ctx, MrRoleEntity roleEntity, int money, int mainTaskId) {
        super(ctx);
        this.roleEntity = roleEntity;
        this.money = money;
        this.mainTaskId = mainTaskId;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.REBATE_EXCHANGE_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // Ints are sent as decimal strings, so money 50 becomes "50", while the role fields are
        // passed as the entity returns them.
        params.put("main_task_id", "" + mainTaskId);
        params.put("userid", roleEntity.getUserid());
        params.put("serverid", roleEntity.getServerId());
        params.put("roleid", roleEntity.getRoleid());
        params.put("rolename", roleEntity.getRoleName());
        params.put("money", "" + money);

        return params;
    }



}
