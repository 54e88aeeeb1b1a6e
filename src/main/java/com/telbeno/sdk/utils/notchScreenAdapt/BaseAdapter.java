/*
 * Works out where a floating window may be placed on the current activity's display, taking a
 * notch into account. getCurBaseAdapter chooses the implementation on each call from the API level
 * and the app's notch metadata. Callers then ask the chosen adapter for a coordinate offset and a
 * safe rectangle. Both implementations start from the full physical display size and report no
 * offset. Only the cutout variant shrinks the rectangle by the cutout's safe insets.
 */
package com.telbeno.sdk.utils.notchScreenAdapt;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.telbeno.sdk.utils.MetadataHelper;

/**
 * 刘海屏适配: 悬浮窗坐标的偏移和可用区域
 */
public abstract class BaseAdapter {

    protected final Activity mAct;

    protected BaseAdapter(Activity activity) {
        this.mAct = activity;
    }

    /**
     * Apps that declare they draw into the notch (Huawei android.notch_support, Xiaomi notch.config
     * for the current orientation) get the cutout-aware adapter from P on; all others get the
     * default one, whose window already lies outside the notch.
     */
    public static BaseAdapter getCurBaseAdapter(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isAdaptNotchScreen(activity)) {
            return new CutoutAdapter(activity);
        }
        return new DefaultAdapter(activity);
    }

    private static boolean isAdaptNotchScreen(Activity activity) {
        // Huawei's flag counts in either orientation, but Xiaomi's is checked for the orientation
        // the activity has right now, so the choice can differ after a rotation.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return MetadataHelper.isAdaptHuaweiNotchScreen(activity)
                || (landscape ? MetadataHelper.isLandscapeAdaptXiaomiNotchScreen(activity)
                : MetadataHelper.isPortraitAdaptXiaomiNotchScreen(activity));
    }

    /**
     * x, y to subtract from raw screen coordinates to get window coordinates.
     */
    public int[] getScreenOffset() {
        // Neither adapter overrides this, so the offset is always zero.
        return new int[]{0, 0};
    }

    /**
     * The area the floating window may use, in window coordinates.
     */
    public Rect getWindowSafeArea() {
        return getDisplayRect();
    }

    protected Rect getDisplayRect() {
        Point size = new Point();
        Display display = mAct.getWindowManager().getDefaultDisplay();
        // getRealSize includes the areas behind the system bars, so the rect covers the whole
        // physical screen.
        display.getRealSize(size);
        return new Rect(0, 0, size.x, size.y);
    }

    /**
     * No offset, the whole display.
     */
    public static class DefaultAdapter extends BaseAdapter {
        public DefaultAdapter(Activity activity) {
            super(activity);
        }
    }

    /**
     * The whole display minus the cutout's safe insets, read from the window's insets.
     */
    public static class CutoutAdapter extends BaseAdapter {
        public CutoutAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public Rect getWindowSafeArea() {
            Rect rect = getDisplayRect();
            // Checked again because CutoutAdapter is public and can be constructed directly on an
            // older API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mAct.getWindow() != null) {
                View decorView = mAct.getWindow().getDecorView();
                WindowInsets insets = decorView.getRootWindowInsets();
                // Insets are null until the decor view is attached, and then the full display rect
                // is returned unshrunk.
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    // Example: a 1080x2340 screen with only a top safe inset of 80 gives (0, 80,
                    // 1080, 2340).
                    rect.left += cutout.getSafeInsetLeft();
                    rect.top += cutout.getSafeInsetTop();
                    rect.right -= cutout.getSafeInsetRight();
                    rect.bottom -= cutout.getSafeInsetBottom();
                }
            }
            return rect;
        }
    }
}
