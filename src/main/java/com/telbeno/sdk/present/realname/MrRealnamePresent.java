/*
 * Submits a user's real-name verification (uid, username, ID number and full name) through a new
 * MrRealnameModel and forwards the outcome to the attached view under task code 0. attachView and
 * detachView set and clear the one view field, and both callbacks check that field before calling
 * the view.
 */
package com.telbeno.sdk.present.realname;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestRealnameData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.realname.MrRealnameModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

public class MrRealnamePresent implements MrBasePresent{
    private MrBaseView mrRealnameAuthLayout;
    private MrBaseModel mrRealnameModel;
    private Context mCtx;
    public MrRealnamePresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void detachView(MrBaseView view) {
        mrRealnameAuthLayout = null;
    }

    @Override
    public void attachView(MrBaseView view) {
        mrRealnameAuthLayout = view;
    }

    @Override
    public boolean isViewAttached() {
        return mrRealnameAuthLayout != null;
    }

    public void doRealnameAuth(String uid, String username, String idcardnum, String fullname){

        RequestRealnameData requestData = new RequestRealnameData(mCtx, uid, username, idcardnum, fullname);
        // Each call replaces the stored model with a new one.
        mrRealnameModel = new MrRealnameModel(this, requestData);
        mrRealnameModel.executeTask();
    }

    @Override
    public void cancelTask(int task) {
        
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // A view detached before the result arrives gets nothing.
        if (isViewAttached()) {
            mrRealnameAuthLayout.onPresentSuccess(0, data);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        // Code 0 is used here as on success, so the view tells the two outcomes apart only by
        // which callback fires.
        if (isViewAttached()) {
            mrRealnameAuthLayout.onPresentError(0, error);
        }
    }
}
