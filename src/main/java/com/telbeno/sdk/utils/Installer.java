/*
 * Hands a downloaded apk to the system installer through an ACTION_VIEW intent with the apk MIME
 * type. It does nothing when the activity is null, the path is empty or the file is absent.
 */
package com.telbeno.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 安装下载好的 apk
 */
public class Installer {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Opens the system installer for the apk as a file uri (the app targets SDK 23, where a file
     * uri may leave the app); from O on, the manifest's REQUEST_INSTALL_PACKAGES lets the
     * installer accept it.
     */
    public static void install(Activity activity, String apkPath) {
        if (activity == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            MrLogger.e("Installer apk not found:" + apkPath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starts the installer in its own task rather than in the caller's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), APK_MIME_TYPE);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            MrLogger.e("Installer install error:" + e);
        }
    }
}
