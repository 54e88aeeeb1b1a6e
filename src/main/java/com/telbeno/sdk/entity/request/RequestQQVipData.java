/*
 * Builds a gift request for the logged-in role. Role and init data are read from the shared
 * DataCacheHandler cache when the parameters are built, not when the object is created, so the
 * values sent are whatever is cached at that moment.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.MrRequestMap;

public class RequestQQVipData extends RequestData {
    public RequestQQVipData(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.QQVIP_GIFT_URL;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        // Both cached entities are used without checks, so if either lookup returns null, the
        // getters below throw a NullPointerException.
        MrRoleEntity mrRoleEntity = DataCacheHandler.getLoginRoleInfo();
        MrInitEntity mrInitEntity = DataCacheHandler.getMrInitEntity();
        MrRequestMap params = super.buildRequestParams();
        params.put("serverid", mrRoleEntity.getServerId());
        params.put("roleid", mrRoleEntity.getRoleid());
        params.put("rolename", mrRoleEntity.getRoleName());
        params.put("rolelevel", mrRoleEntity.getRoleLevel());
        params.put("notifyurl", mrInitEntity.getGiftNotifyUrl());
        params.put("userid", DataCacheHandler.getUserid());
        return params;
    }
}
