/*
 * Puts MrRealNameAuthenticationLayout in a full-screen translucent dialog; the constructor creates
 * the layout with this dialog and calls its init, which builds the content.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telbeno.sdk.view.login.MrRealNameAuthenticationLayout;

public class MrRealNameDialog extends MrBaseDialog {

    private final Activity mAct;
    private MrRealNameAuthenticationLayout mrRealNameAuthenticationLayout;

    public MrRealNameDialog(@NonNull Activity realNameAuthenticationAct) {
        super(realNameAuthenticationAct, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = realNameAuthenticationAct;
        // The field is always null while the constructor runs, so each dialog gets exactly one
        // layout.
        if (mrRealNameAuthenticationLayout == null) {
            mrRealNameAuthenticationLayout = new MrRealNameAuthenticationLayout(mAct, this);
        }
        mrRealNameAuthenticationLayout.init();
    }
}
