/*
 * Full-screen dialog that hosts the payment web view layout for one MrPayEntity and reports the
 * outcome through an MrCallback<Void>. The layout is built once the dialog's window is attached.
 * callbackOnSuccess and callbackOnError each notify the callback, dismiss the layout and then
 * dismiss the dialog.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.view.pxx.MrPXXWebViewLayout;

public class MrPayWebViewDialog extends MrBaseDialog {
    private final Activity mAct;
    private final MrPayEntity mMrPayEntity;
    private final MrCallback<Void> mMrCallback;

    private MrPXXWebViewLayout mrPXXWebViewLayout;

    public MrPayWebViewDialog(Activity context, MrPayEntity mrPayEntity, MrCallback<Void> mrCallback) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        mMrPayEntity = mrPayEntity;
        mAct = context;
        mMrCallback = mrCallback;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout is set up here, not in the constructor, so it is built once a window exists. A
     * later re-attach calls init again on the same layout.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    private void init() {
        displayPayWebViewLayout();
    }

    public void displayPayWebViewLayout() {
        if (mrPXXWebViewLayout == null) {
            mrPXXWebViewLayout = new MrPXXWebViewLayout(this, mAct);
        }

        mrPXXWebViewLayout.init();
    }

    public MrPayEntity getMrPayEntity() {
        return mMrPayEntity;
    }

    /**
     * The callback type is Void, so success passes null.
     */
    public void callbackOnSuccess() {
        if (mMrCallback != null) {
            mMrCallback.onSuccess(null);
        }

        mrPXXWebViewLayout.dismiss();
        dismiss();
    }

    public void callbackOnError(MrError error) {
        if (mMrCallback != null) {
            mMrCallback.onFail(error);
        }

        if (mrPXXWebViewLayout != null) {
            mrPXXWebViewLayout.dismiss();
        }
        dismiss();
    }

    /**
     * When a layout exists, back is handed to its close(). Only when there is none does back end
     * the payment as error -1 with a cancel message.
     */
    @Override
    public void onBackPressed() {
        if (mrPXXWebViewLayout != null) {
            mrPXXWebViewLayout.close();
        } else {
            callbackOnError(new MrError(-1, "取消支付"));
        }
    }
}
