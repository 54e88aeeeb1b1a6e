/*
 * Full-screen dialog that only sets a splash layout found by name; the one-argument constructor
 * uses the translucent fullscreen theme, and the other takes a caller-chosen theme.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telbeno.sdk.utils.ResourceUtil;

public class MrSplashDialog extends MrBaseDialog {

    private final Activity mAct;

    public MrSplashDialog(@NonNull Activity act) {
        this(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public MrSplashDialog(@NonNull Activity act, int themeResId) {
        super(act, themeResId);
        this.mAct = act;
        setContentView(ResourceUtil.getLayoutIdentifier(mAct, "telbeno_splash_dialog_layout"));
    }
}
