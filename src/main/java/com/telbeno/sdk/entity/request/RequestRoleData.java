/*
 * Reports role information. The role entity given at construction is read only when the parameters
 * are built, and seven of its fields are copied into the request for the role info endpoint.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 上报角色信息
 */
public class RequestRoleData extends RequestData {
    /**
     * Only the reference is kept, so any change made to the entity before buildRequestParams runs
     * shows up in the request.
     */
    private final MrRoleEntity mrRoleEntity;


    public RequestRoleData(Context context, MrRoleEntity mrRoleEntity) {
        super(context);
        this.mrRoleEntity = mrRoleEntity;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.ROLE_INFO_URL;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("roleid", mrRoleEntity.getRoleid());
        params.put("role_name", mrRoleEntity.getRoleName());
        params.put("role_level", mrRoleEntity.getRoleLevel());
        params.put("serverid", mrRoleEntity.getServerId());
        params.put("vip_level", mrRoleEntity.getVipLevel());
        params.put("type", mrRoleEntity.getType());
        params.put("userid", mrRoleEntity.getUserid());
        return params;
    }
}
