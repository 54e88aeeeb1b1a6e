/*
 * Full-screen dialog that hosts the SDK's login and registration screens for one Activity and
 * reports the result through one MrCallback. init picks the first screen, and the display methods
 * switch between screens. Each display method creates its layout once, passing this dialog and the
 * Activity, and calls init on it every time the screen is shown. The success and cancel methods
 * notify the callback and then dismiss.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.view.login.MrAccountLoginLayout;
import com.telbeno.sdk.view.login.MrAccountRegisterLayout;
import com.telbeno.sdk.view.login.MrCodeLoginLayout;
import com.telbeno.sdk.view.login.MrFindPwdLayout;
import com.telbeno.sdk.view.login.MrLoginLayout;
import com.telbeno.sdk.view.login.MrPhoneRegisterLayout;
import com.telbeno.sdk.view.login.MrTermsLayout;

public class MrLoginDialog extends MrBaseDialog {

    private final Activity mAct;

    private final MrCallback<ResponseLoginData> mCallback;

    private MrCodeLoginLayout mrCodeLoginLayout;

    /**
     * Each layout field stays null until its display method first runs; after that the same
     * instance is reused.
     */
    private MrLoginLayout mR2LoginLayout;
    private MrAccountLoginLayout mR2AccountLoginLayout;
    private MrPhoneRegisterLayout mR2PhoneRegisterLayout;
    private MrFindPwdLayout mR2FindPwdLayout;
    private MrAccountRegisterLayout mR2AccountRegisterLayout;
    private MrTermsLayout mR2TermsLayout;

    public MrLoginDialog(Activity act, MrCallback<ResponseLoginData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mAct = act;
        mCallback = callback;

        init();
    }

    private void init() {
        // The account-login screen comes first only when login is open and the platform metadata
        // equals the string checked here. Every other case starts on the main login screen with an
        // empty username.
        if (DataCacheHandler.isLoginOpen()) {
            if (MetadataHelper.getMrPlatform(mAct).equals("tencent")) {
                displayR2AccountLogin();
            } else {
                displayR2Login("");
            }
        } else {
            displayR2Login("");
        }
    }

    /**
     * The username is prefilled from the argument, and the password passed in is always empty,
     * whatever was set on an earlier visit.
     */
    public void displayR2Login(String username) {
        if (mR2LoginLayout == null) {
            mR2LoginLayout = new MrLoginLayout(this, mAct);
        }

        mR2LoginLayout.setPopulatedUsername(username);
        mR2LoginLayout.setPopulatedPassword("");
        mR2LoginLayout.init();
    }

    public void displayR2AccountLogin() {
        if (mR2AccountLoginLayout == null) {
            mR2AccountLoginLayout = new MrAccountLoginLayout(this, mAct);
        }

        mR2AccountLoginLayout.init();
    }

    public void displayR2PhoneRegister() {
        if (mR2PhoneRegisterLayout == null) {
            mR2PhoneRegisterLayout = new MrPhoneRegisterLayout(this, mAct);
        }

        mR2PhoneRegisterLayout.init();
    }

    public void displayR2FindPwd() {
        if (mR2FindPwdLayout == null) {
            mR2FindPwdLayout = new MrFindPwdLayout(this, mAct);
        }

        mR2FindPwdLayout.init();
    }

    public void displayR2AccountRegister() {
        if (mR2AccountRegisterLayout == null) {
            mR2AccountRegisterLayout = new MrAccountRegisterLayout(this, mAct);
        }

        mR2AccountRegisterLayout.init();
    }

    /**
     * The flag is set before init, and startUp runs only after init.
     */
    public void displayR2Terms(String flag) {
        if (mR2TermsLayout == null) {
            mR2TermsLayout = new MrTermsLayout(this, mAct);
        }

        mR2TermsLayout.setFlag(flag);
        mR2TermsLayout.init();
        mR2TermsLayout.startUp();
    }

    public void displayCodeLogin() {
        if (mrCodeLoginLayout == null) {
            mrCodeLoginLayout = new MrCodeLoginLayout(this, mAct);
        }

        mrCodeLoginLayout.init();
    }

    public void callbackOnSuccess(ResponseLoginData data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }

        dismiss();
    }

    /**
     * A cancel is reported as onFail with MrConstants.CANCEL_ERROR before the dialog closes.
     */
    public void callbackOnCancel() {
        if (mCallback != null) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }

        dismiss();
    }

    /**
     * Left empty, so the back key does not close the login dialog.
     */
    @Override
    public void onBackPressed() {
    }
}
