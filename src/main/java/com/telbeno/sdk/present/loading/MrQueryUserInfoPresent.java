/*
 * Queries user info by type and username, which are fixed at construction and used each time
 * buildModel creates a request. MrLoadingPresent shows loading, runs the model and reports the
 * result under id 1.
 */
package com.telbeno.sdk.present.loading;

import android.content.Context;

import com.telbeno.sdk.entity.request.RequestQueryUserInfoData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.model.login.MrQueryUserInfoModel;

/**
 * 查询用户信息
 */
public class MrQueryUserInfoPresent extends MrLoadingPresent {

    private String type, username;

    public MrQueryUserInfoPresent(Context ctx, String type, String username) {
        super(ctx);
        this.type = type;
        this.username = username;
    }

    @Override
    protected MrViewModel buildModel() {
        RequestQueryUserInfoData requestQueryUserInfoData = new RequestQueryUserInfoData(context, type, username);
        return new MrQueryUserInfoModel(this, requestQueryUserInfoData);
    }
}
