/*
 * Runs a force-update check through a model and reports the answer to a callback rather than a
 * view. doIsNeedUpdate starts a model that calls back into this presenter. On success, a forced
 * update first queues an update dialog with DialogManager and then passes true to the callback; on
 * failure the callback gets the error. The view methods are empty, and isViewAttached always
 * returns false.
 */
package com.telbeno.sdk.present.forceupdate;

import android.app.Activity;
import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.dialog.MrUpdateAPKDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestIsForceUpdate;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseIsForceUpdate;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.model.forceupdate.MrForceUpdateModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

public class MrIsForceUpdatePresenter implements MrBasePresent {
    private final Context mCtx;
    /**
     * Gets true or false on success and the MrError on failure, so every outcome reaches it.
     */
    private final MrCallback<Boolean> mrCallback;

    public MrIsForceUpdatePresenter(Context context, MrCallback<Boolean> mrCallback) {
        mCtx = context;
        this.mrCallback = mrCallback;
    }

    public void doIsNeedUpdate(){
        RequestIsForceUpdate requestIsForceUpdate = new RequestIsForceUpdate(mCtx);
        MrForceUpdateModel mrForceUpdateModel = new MrForceUpdateModel(this, requestIsForceUpdate);
        mrForceUpdateModel.executeTask();
    }
    @Override
    public void onModelSuccess(ResponseData data) {
    // Only a value of exactly 1 counts as forced; any other value reports false. The cast expects
    // the model to deliver a ResponseIsForceUpdate.
    if (((ResponseIsForceUpdate)data).getIsForceUpdate() == 1){
        // mCtx must be an Activity for this cast; the dialog is given the whole response.
        MrUpdateAPKDialog mrUpdateAPKDialog = new MrUpdateAPKDialog((Activity) mCtx, data);
        DialogManager.getInstance().addDialog(mrUpdateAPKDialog);
        mrCallback.onSuccess(true);
    }else{
        mrCallback.onSuccess(false);
    }
    }

    @Override
    public void onModelFail(MrError error) {

        mrCallback.onFail(error);
    }

    @Override
    public void detachView(MrBaseView mrBaseLayout) {

    }

    @Override
    public void attachView(MrBaseView mrBaseLayout) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int id) {

    }
}
