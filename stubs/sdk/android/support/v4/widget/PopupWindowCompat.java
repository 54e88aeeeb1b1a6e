// Stand-in for the Android support library (support-compat, an AAR not on the classpath here): hands on to the platform.
package android.support.v4.widget;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupWindowCompat {
    private PopupWindowCompat() {
    }

    public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff, int gravity) {
        popup.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
