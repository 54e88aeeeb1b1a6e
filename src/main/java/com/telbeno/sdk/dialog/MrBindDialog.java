/*
 * Full-screen dialog that runs the account-binding flow for one Activity and reports the outcome
 * through one MrCallback. The constructor shows the bind warning layout at once, and
 * showBindLayout switches to the bind form. Both layouts are handed this dialog. The success and
 * cancel methods each notify the callback first and then dismiss.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.view.login.MrBindLayout;
import com.telbeno.sdk.view.login.MrBindWarnLayout;

public class MrBindDialog extends MrBaseDialog {

    private final Activity mAct;

    private final MrCallback<ResponseBindData> mCallback;

    /**
     * Created on first use and kept, so later calls reuse the same layout and only call init
     * again.
     */
    private MrBindLayout mBindLayout;

    private MrBindWarnLayout mrBindWarnLayout;

    public MrBindDialog(Activity act, MrCallback<ResponseBindData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mAct = act;
        mCallback = callback;

        // Runs during construction, so the warning layout is in place before show() is called.
        showBindWarnLayout();
    }

    private void showBindWarnLayout() {
        if (mrBindWarnLayout == null) {
            mrBindWarnLayout = new MrBindWarnLayout(mAct, this);
        }

        mrBindWarnLayout.init();
    }

    public void showBindLayout() {
        if (mBindLayout == null) {
            mBindLayout = new MrBindLayout(this, mAct);
        }

        mBindLayout.init();
    }

    /**
     * The callback runs before dismiss; with a null callback the dialog just closes.
     */
    public void callbackOnSuccess(ResponseBindData data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }

        dismiss();
    }

    public void callbackOnCancel() {
        if (mCallback != null) {
            // A cancel is reported as a failure carrying MrConstants.CANCEL_ERROR.
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }

        dismiss();
    }

    /**
     * Does nothing until showBindLayout has created the bind layout.
     */
    public void setEditPasswordGone() {
        if (mBindLayout != null) {
            mBindLayout.setEditPasswordGone();
        }
    }

    /**
     * Left empty, so the back key does not close the dialog. Within this class it closes only
     * through the two callback methods.
     */
    @Override
    public void onBackPressed() {
    }
}
