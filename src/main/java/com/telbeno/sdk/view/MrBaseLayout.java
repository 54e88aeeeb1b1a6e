/*
 * Shared base for the SDK's page layouts. It keeps the activity, fixes the order of init() as
 * views first and presenter second, and provides a default loading dialog for MrBaseView.
 */
package com.telbeno.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.telbeno.sdk.widget.MrLoadingView;

/**
 * Base of the page layouts. A layout is not a View: it fills its host dialog (or a container of it)
 * in initView and attaches itself to its presenter in initPresenter. The constructor only keeps the
 * activity, so subclasses can set their own fields before init() runs.
 */
public abstract class MrBaseLayout implements MrBaseView, View.OnClickListener {
    protected Context mCtx;
    protected Activity mGameAct;
    private MrLoadingView mLoadingView;

    public MrBaseLayout(Activity act) {
        this.mCtx = act;
        this.mGameAct = act;
    }

    /**
     * 初始化界面, 然后绑定presenter
     */
    public void init() {
        // The order matters to subclasses: initPresenter may use views that initView looked up, as
        // the floating-window layouts do.
        initView();
        initPresenter();
    }

    protected abstract void initView();

    protected abstract void initPresenter();

    protected abstract void saveState();

    protected abstract void restoreState();

    /**
     * Called when the user cancels the default loading dialog (back key).
     */
    protected abstract void onLoadingDialogCancel();

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            // The dialog is created once and reused, and its cancel listener routes back-key
            // cancels to onLoadingDialogCancel.
            mLoadingView = new MrLoadingView(mGameAct);
            mLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingDialogCancel();
                }
            });
        }
        // Skips a second show and avoids showing a dialog over an activity that is finishing.
        if (!mLoadingView.isShowing() && !mGameAct.isFinishing()) {
            mLoadingView.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }
}
