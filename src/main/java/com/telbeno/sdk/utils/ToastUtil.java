/*
 * Shows short toasts prefixed with the app name from MrDeviceIdUtil.getAppName. The two show
 * overloads look up a string resource id by name through ResourceUtil and display its text,
 * optionally followed by extra detail; showRawMsg displays caller text as given.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    // 根据id显示本地化文本信息
    public static void show(Context context, String id) {
        int stringId = ResourceUtil.getStringIdentifier(context, id);
        // If the returned identifier names no string resource, getString throws
        // Resources.NotFoundException.
        String msg = context.getResources().getString(stringId);
        String appName = MrDeviceIdUtil.getAppName(context);
        Toast.makeText(context, appName + ":" + msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String id, String msg) {
        int stringId = ResourceUtil.getStringIdentifier(context, id);
        String text = context.getResources().getString(stringId);
        String appName = MrDeviceIdUtil.getAppName(context);
        // Produces "appName:text, msg", joining the resource text and the extra detail with a
        // comma.
        Toast.makeText(context, appName + ":" + text + ", " + msg, Toast.LENGTH_SHORT).show();
    }
    //用msg直接显示，无需本地配置了
    public static void showRawMsg(Context context,String msg) {
        String appName = MrDeviceIdUtil.getAppName(context);
        Toast.makeText(context, appName + ":" + msg, Toast.LENGTH_SHORT).show();
    }
}
