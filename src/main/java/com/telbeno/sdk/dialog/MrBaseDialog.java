/*
 * Base for the SDK's full-screen dialogs: it keeps the status and navigation bars hidden while a
 * dialog is up, and it stretches the window to fill the screen. onStart applies the immersive
 * flags and sizes the window. It also registers a listener, so the flags are put back whenever the
 * system changes UI visibility; regaining focus does the same. show() surrounds the platform show
 * with DialogManager calls on the same window, and subclasses supply the theme and content.
 */
package com.telbeno.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telbeno.sdk.handler.DialogManager;

public abstract class MrBaseDialog extends Dialog {

    public MrBaseDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor drops the title bar. The feature request has to come before any
     * content is set, and subclasses call setContentView right after super, so it belongs here
     * rather than in onCreate.
     */
    public MrBaseDialog(@NonNull Context context, int themeResId) {

        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A 32-bit pixel format with no alpha channel for the dialog's window surface.
        getWindow().setFormat(PixelFormat.RGBX_8888);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateDecorView();

        Window window = getWindow();
        View decorView = window.getDecorView();

        // Each time the system reports a visibility change, for example when a swipe reveals the
        // bars, the flags are applied again so the bars hide once more.
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        updateDecorView();
                    }
                });

        changeDialogStyle(window);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on gaining focus, since the bars may have been revealed while another window had
        // focus.
        if (hasFocus) {
            updateDecorView();
        }
    }

    @Override
    public void show() {
        // One DialogManager call runs before super.show() and two run after it, in this order and
        // on this dialog's window. Moving super.show() changes whether the window is already shown
        // when each call runs.
        DialogManager.getInstance().setNotFocusable(getWindow());
        super.show();
        DialogManager.getInstance().hideNavigationBar(getWindow());
        DialogManager.getInstance().clearNotFocusable(getWindow());
    }

    private void updateDecorView() {
        // These flags exist from API 19 (KITKAT); older versions are left unchanged. The new flags
        // are ORed onto the current ones, so flags set elsewhere are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void changeDialogStyle(Window window){
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams != null){
            // Both dimensions become MATCH_PARENT. setAttributes then pushes the edited params to
            // the window.
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(windowParams);
        }
    }
}
