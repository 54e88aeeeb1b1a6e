/*
 * Request for the rebate summary of one role, which HRebateLayout sends when the screen loads and
 * after each claim. It adds the role's user id, server id, role id, name and level, plus the main
 * task id, to the base parameters.
 */
package com.telbeno.sdk.modules.rebate.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestGetRebateInfo extends RequestData {
    private MrRoleEntity roleEntity;
    private String mainTaskId;

    public RequestGetRebateInfo(Context ctx, MrRoleEntity roleEntity, int mainTaskId) {
        super(ctx);
        this.roleEntity = roleEntity;
        // The task id is stored as a string, so 7 becomes "7" and buildRequestParams can put it in
        // directly.
        this.mainTaskId = "" + mainTaskId;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.REBATE_INFO_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("userid", roleEntity.getUserid());
        params.put("serverid", roleEntity.getServerId());
        params.put("roleid", roleEntity.getRoleid());
        params.put("rolename", roleEntity.getRoleName());
        params.put("rolelevel", roleEntity.getRoleLevel());
        params.put("main_task_id", mainTaskId);

        return params;
    }


}
