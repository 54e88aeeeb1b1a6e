/*
 * On Android 9 and later, sets the activity window so it never lays out into the display cutout,
 * and reads the cutout's safe insets in pixels as JSON. Both work on YLActivity.GetInstance().
 * When that is null or the system is older than API 28, they do nothing or report zeros.
 */
package com.taltarex.h5.util;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.taltarex.h5.YLActivity;

import org.json.JSONObject;

/**
 * 屏幕适配: keeps the page out of the display cutout (as MainActivity does for Huawei) and reports
 * the cutout's safe insets as the screen edges.
 */
public final class ScreenAdapter {
    public static void Process() {
        YLActivity activity = YLActivity.GetInstance();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Changing the field alone does not apply it; setAttributes pushes the updated attributes
        // back to the window.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * 屏幕边距(px): {"left","top","right","bottom"}, all 0 without a cutout.
     */
    public static JSONObject GetScreenEdges() throws Exception {
        int left = 0, top = 0, right = 0, bottom = 0;
        YLActivity activity = YLActivity.GetInstance();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // peekDecorView is null before the window's view exists, and getRootWindowInsets is
            // null while that view is unattached, so early calls report all zeros.
            View decorView = activity.getWindow().peekDecorView();
            WindowInsets insets = decorView == null ? null : decorView.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                left = cutout.getSafeInsetLeft();
                top = cutout.getSafeInsetTop();
                right = cutout.getSafeInsetRight();
                bottom = cutout.getSafeInsetBottom();
            }
        }
        JSONObject json = new JSONObject();
        json.put("left", left);
        json.put("top", top);
        json.put("right", right);
        json.put("bottom", bottom);
        return json;
    }
}
