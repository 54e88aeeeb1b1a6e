/*
 * Shows a full-screen translucent dialog that hosts one payment page object and reports the
 * outcome to the caller's callback. The page is built and initialised when the dialog attaches to
 * a window. callbackOnSuccess and callbackOnError each notify the callback, then dismiss the page
 * and this dialog.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.pxx.MrYsdkPXXLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ysdk支付dialog
 *
 */
public class MrYsdkPayDialog extends MrBaseDialog {

    private final Activity mAct;
    private MrYsdkPXXLayout mrYsdkPXXLayout;
    private final MrPayEntity mMrPayEntity;
    private final MrCallback<Void> mMrCallback;

    public MrYsdkPayDialog(Activity act, MrPayEntity payEntity, MrCallback<Void> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mMrPayEntity = payEntity;
        mAct = act;
        mMrCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MrLogger.d("MrPayDialog onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        MrLogger.d("MrPayDialog onAttachedToWindow()");
        super.onAttachedToWindow();
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        displayPayWebViewLayout();
    }

    /**
     * 展示ysdk支付
     */
    public void displayPayWebViewLayout() {
        if (mrYsdkPXXLayout == null) {
            mrYsdkPXXLayout = new MrYsdkPXXLayout(this, mAct);
        }
        mrYsdkPXXLayout.init();
    }

    public MrPayEntity getMrPayEntity() {
        return mMrPayEntity;
    }

    /**
     * Success reaches the callback one second later on a Timer thread, not the UI thread, while
     * both dismissals happen at once; with a null callback only the dismissals run.
     */
    public void callbackOnSuccess() {
        if (mMrCallback != null) {
            new Timer().schedule(new TimerTask(){
                @Override
                public void run() {
                    mMrCallback.onSuccess(null);
                }
            }, 1000);
        }

        mrYsdkPXXLayout.dismiss();
        dismiss();
    }

    public void callbackOnError(MrError error) {
        if (mMrCallback != null) {
            mMrCallback.onFail(error);
        }

        if (mrYsdkPXXLayout != null) {
            mrYsdkPXXLayout.dismiss();
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // While a page exists, back goes to its close; the cancel error with code -1 is sent only
        // when no page was created.
        if (mrYsdkPXXLayout != null) {
            mrYsdkPXXLayout.close();
        } else {
            callbackOnError(new MrError(-1, "取消支付"));
        }
    }
}
