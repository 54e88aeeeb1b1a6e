/*
 * Places MrSwitchByPhoneLayout in a full-screen dialog that ignores the back key and reports the
 * result through a MrCallback of ResponseLoginData. The layout gets this dialog so that it can
 * call callbackOnSuccess or callbackOnCancel. Each of these passes the result to the optional
 * callback, cancel as onFail with MrConstants.CANCEL_ERROR, and then dismisses.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.view.login.MrSwitchByPhoneLayout;

public class MrSwitchByPhoneDialog extends MrBaseDialog {

    private final MrCallback<ResponseLoginData> mCallback;
    private final Activity mAct;
    private MrSwitchByPhoneLayout mSwitchByPhoneLayout;

    public MrSwitchByPhoneDialog(Activity act, MrCallback<ResponseLoginData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = act;
        this.mCallback = callback;
        init();
    }

    /**
     * 屏敝返回键盘事件
     */
    @Override
    public void onBackPressed() {
    }

    private void init() {
        // init runs only from the constructor, so the layout is always created here.
        if (mSwitchByPhoneLayout == null) {
            mSwitchByPhoneLayout = new MrSwitchByPhoneLayout(this, mAct);
        }
        mSwitchByPhoneLayout.init();
    }

    /**
     * The callback runs while the dialog is still showing; with a null callback the dialog only
     * dismisses.
     */
    public void callbackOnSuccess(ResponseLoginData data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }
        dismiss();
    }

    public void callbackOnCancel() {
        if (mCallback != null) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }
        dismiss();
    }
}
