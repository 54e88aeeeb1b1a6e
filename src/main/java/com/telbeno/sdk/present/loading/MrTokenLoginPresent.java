/*
 * Token-login variant of MrLoadingPresent. buildModel reads the stored token via MrLoginTokenUtil
 * at each startUp, so a token saved between starts is used by the next one.
 */
package com.telbeno.sdk.present.loading;

import android.content.Context;

import com.telbeno.sdk.entity.request.RequestTokenLoginData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.utils.MrLoginTokenUtil;

/**
 * token登录
 */
public class MrTokenLoginPresent extends MrLoadingPresent {


    public MrTokenLoginPresent(Context ctx) {
        super(ctx);
    }

    @Override
    protected MrViewModel buildModel() {
        return new MrLoginModel(context, this, new RequestTokenLoginData(context, MrLoginTokenUtil.getToken(context)));
    }


}
