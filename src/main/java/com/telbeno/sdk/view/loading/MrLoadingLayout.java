/*
 * Runs one MrLoadingPresent request with no page of its own and reports the outcome to an
 * MrCallback. startUp stores the present and the callback, calls init and then starts the present.
 * Each result detaches this layout from the present before the callback runs.
 */
package com.telbeno.sdk.view.loading;

import android.app.Activity;
import android.view.View;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.loading.MrLoadingPresent;
import com.telbeno.sdk.view.MrBaseLayout;

/**
 * A page with nothing but the loading spinner: it runs one MrLoadingPresent request and hands the
 * result to the callback. Cancelling the spinner cancels the request, which comes back as
 * CANCEL_ERROR.
 */
public class MrLoadingLayout<T> extends MrBaseLayout {
    private MrLoadingPresent mPresent;
    private MrCallback<T> mCallback;

    public MrLoadingLayout(Activity act) {
        super(act);
    }

    /**
     * Both fields are set before init() and mPresent.startUp(), because initPresenter and both
     * result methods read them.
     */
    public void startUp(MrLoadingPresent present, MrCallback<T> callback) {
        mPresent = present;
        mCallback = callback;
        init();
        mPresent.startUp();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {
        mPresent.attachView(this);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancelling the spinner cancels task 1 of the present.
        mPresent.cancelTask(1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Unchecked cast: T must match the ResponseData subtype the given present delivers, or the
     * callback fails when it uses the value.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onPresentSuccess(int taskId, ResponseData data) {
        mPresent.detachView(this);
        if (mCallback != null) {
            mCallback.onSuccess((T) data);
        }
    }

    @Override
    public void onPresentError(int taskId, MrError error) {
        mPresent.detachView(this);
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }
}
