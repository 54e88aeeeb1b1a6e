/*
 * Guest-login variant of MrLoadingPresent: buildModel supplies a login model whose request carries
 * only the context, and the base class runs it and reports to the view.
 */
package com.telbeno.sdk.present.loading;

import android.content.Context;

import com.telbeno.sdk.entity.request.RequestGuestLoginData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.model.login.MrLoginModel;

/**
 * 游客登录
 */
public class MrGuestLoginPresent extends MrLoadingPresent {

    public MrGuestLoginPresent(Context ctx) {
        super(ctx);
    }

    @Override
    protected MrViewModel buildModel() {
        return new MrLoginModel(context, this, new RequestGuestLoginData(context));
    }

}
