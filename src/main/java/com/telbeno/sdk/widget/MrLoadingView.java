/*
 * Shows a dialog whose only content is a centred ProgressBar on a transparent frame. Touches
 * outside the dialog do not close it, but any loss of window focus dismisses it at once. show()
 * wraps the platform call with DialogManager calls on the dialog's window, and their order around
 * super.show() matters.
 */
package com.telbeno.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.utils.ResourceUtil;

public class MrLoadingView extends Dialog {
    public MrLoadingView(Activity activity, int theme) {
        super(activity, theme);
        // The dialog is bound to the activity, but its content views are built with the
        // application context.
        initView(activity.getApplicationContext());
    }

    public MrLoadingView(Activity activity) {
        // The theme is looked up by the resource name "loadingDialogStyle" instead of being passed
        // in.
        super(activity, ResourceUtil.getStyleIdentifier(activity, "loadingDialogStyle"));
        initView(activity.getApplicationContext());
    }

    private void initView(Context context) {
        setCanceledOnTouchOutside(false);
        FrameLayout parentView = new FrameLayout(context);
        parentView.setBackgroundColor(Color.TRANSPARENT);
        ProgressBar loading = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        parentView.addView(loading, layoutParams);
        setContentView(parentView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any loss of focus, for example to another window on top, closes the dialog; it must be
        // shown again afterwards.
        if (!hasFocus) {//dialog失去焦点
            dismiss();//直接关闭弹框
        }
    }

    @Override
    public void show() {
        // The not-focusable flag is set before the window is shown and cleared only after
        // hideNavigationBar, so these three calls must stay in this order around super.show().
        DialogManager.getInstance().setNotFocusable(getWindow());
        super.show();
        DialogManager.getInstance().hideNavigationBar(getWindow());
        DialogManager.getInstance().clearNotFocusable(getWindow());
    }

}
