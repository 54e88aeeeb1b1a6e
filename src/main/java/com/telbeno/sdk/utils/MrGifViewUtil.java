/*
 * Shows pay-related toasts built from layouts looked up by resource name. The loading toast is
 * made fresh on each call. The warning toast gets the message as its text, and one Toast object is
 * reused across calls.
 */
package com.telbeno.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MrGifViewUtil {

    private static Toast warnToast;

    public static void showTencentPayLoading(Activity activity) {
        View view = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutIdentifier(activity, "telbeno_custom_toast"), null);
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showTencentPayWarn(Activity activity,String msg){
        View layout = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutIdentifier(activity, "telbeno_ysdk_pay_warn"), null);
        TextView textView = ResourceUtil.findViewByName(layout, "telbeno_ysdk_pay_warn_info_tv");
        textView.setText(msg);

        // The warning Toast is created once with the application context; later calls only give it
        // a new view, so one instance serves every warning.
        if (warnToast == null) {
            warnToast = new Toast(activity.getApplicationContext());
        }
        warnToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        warnToast.setDuration(Toast.LENGTH_SHORT);
        warnToast.setView(layout);
        warnToast.show();
    }
}
