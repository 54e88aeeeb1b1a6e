/*
 * Fetches the terms information from the server and passes the response to an attached view under
 * task id 1. queryTermsInfo shows loading, builds a request from the context and starts a
 * MrTermsModel, which calls back onModelSuccess or onModelFail here. Cancelling stops the latest
 * model and reports MrConstants.CANCEL_ERROR under the id the caller passed.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestTermsData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.login.MrTermsModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.MrBaseView;

public class MrTermsPresent implements MrBasePresent{

    private MrBaseView mMrBaseView;
    /**
     * Replaced on every query, so only the most recent request can be cancelled.
     */
    private MrBaseModel mR2TermsModel;
    private Context mCtx;

    public MrTermsPresent(Context ctx){
        mCtx = ctx;
    }

    @Override
    public void detachView(MrBaseView view){
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView view){
        mMrBaseView = view;
    }

    @Override
    public boolean isViewAttached(){
        return mMrBaseView != null;
    }


    public void queryTermsInfo(){
        if (isViewAttached()){
            mMrBaseView.showLoading();
        }
        RequestTermsData data = new RequestTermsData(mCtx);
        mR2TermsModel = new MrTermsModel(this, data);
        mR2TermsModel.executeTask();
    }

    @Override
    public void cancelTask(int taskType){
        boolean isCancel = false;
        if (mR2TermsModel != null){
            isCancel = mR2TermsModel.cancelTask();
        }
        if (isViewAttached() && isCancel){
            mMrBaseView.onPresentError(taskType, MrConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData){
        MrLogger.d("Terms Model on success");
        // If the view has been detached, the response is dropped and nothing else uses it.
        if (isViewAttached()){
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError){
        MrLogger.d("Terms Model on fail");
        if (isViewAttached()){
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(1, mrError);
        }
    }
}
