/*
 * Drives the pay screen's two server calls, looking up an item and placing an order, by building a
 * request, handing it to a fresh model and relaying the model's callback to whichever view is
 * attached. mCurrentTask records the call started last, and the success, fail and cancel paths
 * read it to choose the task code sent to the view, so only one call should be in flight at a
 * time. The loading indicator is shown when a call starts and dismissed when its result arrives,
 * and a detached view receives nothing.
 */
package com.telbeno.sdk.present.pay;

import android.app.Activity;
import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.request.RequestPlaceOrderData;
import com.telbeno.sdk.entity.request.RequestQueryItemData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.pay.MrPayPlaceOrderModel;
import com.telbeno.sdk.model.pay.MrPayQueryItemModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.MrBaseView;

/**
 * Pay view present
 * 
 */
public class MrPayPresent implements MrBasePresent{

    private MrBaseView mMrBaseView;
    private Context mCtx;
    private Activity mAct;

    private MrBaseModel mR2PayPayModel;
    private MrBaseModel mR2PayQueryItemModel;
    private MrBaseModel mR2PayOrderModel;
    /**
     * Code of the last started call, 4001 for the item query and 4002 for the order; it is set
     * before the model runs so that the callbacks can report it.
     */
    private int mCurrentTask;
    private String cno;
    private String channel;
    public MrPayPresent(Activity mAct) {
        super();
        this.mAct = mAct;
        // Request data is built from the application context rather than from the activity itself.
        this.mCtx = mAct.getApplicationContext();
    }

    @Override
    public void detachView(MrBaseView view) {
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView view) {
        mMrBaseView = view;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    public void queryItemInfo(String pid) {
        mCurrentTask = 4001;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestQueryItemData requestData = new RequestQueryItemData(mCtx, pid);
        // A new model is created for each call and replaces the field, so cancelTask(4001) reaches
        // the latest query.
        mR2PayQueryItemModel = new MrPayQueryItemModel(this, requestData);
        mR2PayQueryItemModel.executeTask();
    }

    /**
     * make order
     * 
     * @param data MrPayEntity
     * @param payChannel
     */
    public void placeOrder(MrPayEntity data, String payChannel){
        mCurrentTask = 4002;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestPlaceOrderData requestData = new RequestPlaceOrderData(mCtx,
                data, payChannel);
        mR2PayOrderModel = new MrPayPlaceOrderModel(this, requestData);
        mR2PayOrderModel.executeTask();
    }

    public void pay(String cno, String payChannel, String payUrl){
    }

    @Override
    public void cancelTask(int task) {
        // result stays false for any task code other than 4001 and 4002, so nothing is sent to the
        // view for those codes.
        boolean result = false;
        switch (task) {
        case 4001: {
            MrLogger.d("user cancel the query product info task");
            result = mR2PayQueryItemModel.cancelTask();
        }
            break;
        case 4002: {
            MrLogger.d("user cancel the place order task");
            result = mR2PayOrderModel.cancelTask();
        }
            break;
        }
        // Only a cancellation that the model confirms is reported, as error 3001 under the
        // cancelled task's code; the loading indicator is not dismissed on this path.
        if (isViewAttached() && result) {
            MrError error = new MrError(3001, "USER CANCEL THE TASK");
            mMrBaseView.onPresentError(task, error);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        MrLogger.d("Pay MODEL on Success");
        // Tasks 4001 and 4002 share one branch that dismisses loading and then passes on the data
        // with the task code; for example, after placeOrder the view gets onPresentSuccess(4002,
        // data).
        switch (mCurrentTask) {
            case 4002:
            case 4001:{
                if (isViewAttached()) {
                    mMrBaseView.dismissLoading();
                    mMrBaseView.onPresentSuccess(mCurrentTask, data);
                }
            }break;
            // Code 4003 passes the data on without touching the loading indicator.
            case 4003: {
                if (isViewAttached())
                    mMrBaseView.onPresentSuccess(mCurrentTask, data);
            }break;
        }

    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Pay MODEL on fail");
        // Failures mirror the success switch, with the error passed on in place of the data.
        switch ((mCurrentTask)) {
        case 4002:
        case 4001:
            if(isViewAttached()) {
                mMrBaseView.dismissLoading();
                mMrBaseView.onPresentError(mCurrentTask, error);
            }
            break;
        case 4003:
            if(isViewAttached())
                mMrBaseView.onPresentError(mCurrentTask, error);
            break;

        }
    }

}
