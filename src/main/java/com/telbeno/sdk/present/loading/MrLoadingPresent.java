/*
 * Base for presenters that run one model behind a loading indicator. A subclass supplies
 * buildModel. startUp shows loading if a view is attached, then builds a fresh model and starts
 * it. Success or failure dismisses loading and reaches the view under id 1. cancelTask asks the
 * current model to stop and, if that succeeds, reports MrConstants.CANCEL_ERROR instead.
 */
package com.telbeno.sdk.present.loading;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.MrBaseView;

/**稍微处理一下 loading 和cancel功能的逻辑
 */
public abstract class MrLoadingPresent implements MrBasePresent {

    protected Context context;

    private MrViewModel model;
    private MrBaseView loadingLayout;

    public MrLoadingPresent(Context context) {
        this.context = context;
    }

    @Override
    public void detachView(MrBaseView mrBaseLayout) {
        loadingLayout = null;
    }

    @Override
    public void attachView(MrBaseView mrBaseLayout) {
        loadingLayout = mrBaseLayout;
    }

    public void startUp() {
        if (isViewAttached()) {
            loadingLayout.showLoading();
        }
        // A new model is built on every startUp, so the presenter can be started again; cancelTask
        // only reaches the latest model.
        model = buildModel();
        model.executeTask();
    }

    @Override
    public boolean isViewAttached() {
        return loadingLayout != null;
    }


    @Override
    public void cancelTask(int id) {
        // The id argument is ignored, and nothing happens before startUp has set a model.
        if (model != null){
            if (model.cancelTask() && isViewAttached()){
                loadingLayout.onPresentError(1, MrConstants.CANCEL_ERROR);
            }
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        MrLogger.d("MrLoadingPresent onModelSuccess");
        if (isViewAttached()) {
            loadingLayout.dismissLoading();
            loadingLayout.onPresentSuccess(1, data);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("MrLoadingPresent onModelFail");
        if (isViewAttached()) {
            loadingLayout.dismissLoading();
            loadingLayout.onPresentError(1, error);
        }
    }


    protected abstract MrViewModel buildModel();



}
