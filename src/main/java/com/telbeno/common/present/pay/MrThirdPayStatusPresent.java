/*
 * Handles a pay-status response by forwarding only its status value to CommonMrSdk.payByStatus.
 * The Activity, MrPayEntity and callback captured at construction go along with it. A failed
 * status request bypasses CommonMrSdk and goes straight to the callback, and the view methods are
 * empty.
 */
package com.telbeno.common.present.pay;

import android.app.Activity;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.common.entity.response.ThirdResponsePayStatusData;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

public class MrThirdPayStatusPresent implements MrBasePresent {
    private final MrCallback<Void> callback;
    private final MrPayEntity mrPayEntity;
    private final Activity act;
    public MrThirdPayStatusPresent(Activity act,MrPayEntity mrPayEntity,MrCallback<Void> callback){
        this.act = act;
        this.mrPayEntity = mrPayEntity;
        this.callback = callback;
    }
    @Override
    public void attachView(MrBaseView mrBaseView) {

    }

    @Override
    public void detachView(MrBaseView mrBaseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // The cast assumes ThirdResponsePayStatusData. The rest of the response is ignored; only
        // getStatus() is passed on.
        ThirdResponsePayStatusData statusData = (ThirdResponsePayStatusData) responseData;
        CommonMrSdk.getInstance().payByStatus(act,mrPayEntity,callback, statusData.getStatus());

    }

    @Override
    public void onModelFail(MrError error) {
        callback.onFail(error);
    }

    @Override
    public void cancelTask(int requestTag) {

    }
}
