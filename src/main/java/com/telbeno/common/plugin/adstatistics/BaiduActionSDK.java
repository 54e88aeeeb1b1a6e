/*
 * Adapts the BaiduAction SDK to AdApi. init reads the target SDK version, loads a native library,
 * reads the app id and key from manifest metadata and starts the SDK. registerEvent and payEvent
 * log actions, while permission results and the privacy choice are forwarded. setPrivacyStatus
 * reads the targetVersion that init stores, so a call before init sees 0 and takes the under-23
 * branch.
 */
package com.telbeno.common.plugin.adstatistics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.telbeno.common.api.AdApi;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.baidu.mobads.action.BaiduAction;

import org.json.JSONObject;

/**
 * 百度激活的具体实现
 */
public class BaiduActionSDK extends AdApi {
    /**
     * 应用的目标SDK版本
     */
    private int targetVersion;

    /**
     * 初始化百度sdk
     */
    @Override
    public void init(Context context) {
        try {
            MrLogger.d("BaiduActionSDK init");
            // Read first, so a later failure still leaves the real target version for
            // setPrivacyStatus.
            targetVersion = getTargetVersion(context);
            System.loadLibrary("msaoaidsec");
            // A missing or non-numeric app id makes Long.parseLong throw, which the catch below
            // logs, and BaiduAction.init is then never reached.
            String appSid = MetadataHelper.getMetadataByName(context, "BAIDU_ACTION_APP_ID");
            String appSts = MetadataHelper.getMetadataByName(context, "BAIDU_ACTION_APP_KEY");
            //1.读取appsid和appsts参数
            long appID = Long.parseLong(appSid);
            //2.启用日志调试信息
            BaiduAction.setPrintLog(true);
            //3.关闭剪切板检测
            BaiduAction.enableClip(false);
            //4.初始化
            BaiduAction.init(context, appID, appSts);
            //设置活跃统计时间间隔为 7 天
            BaiduAction.setActivateInterval(context, 7);
        } catch (Exception e) {
            MrLogger.e("BaiduActionSDK init fail " + e.getMessage());
        }
    }

    @Override
    public void registerEvent(Activity activity) {
        MrLogger.d("BaiduActionSDK registerEvent");
        BaiduAction.logAction("REGISTER");
    }

    @Override
    public void payEvent(Activity activity, String data) {
        MrLogger.d("BaiduActionSDK payEvent");
        try {
            // Malformed order JSON makes the constructor throw, and the purchase is dropped
            // with a log.
            BaiduAction.logAction("PURCHASE", new JSONObject(data));
        } catch (Exception e) {
            MrLogger.e("BaiduActionSDK payEvent fail " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MrLogger.d("BaiduActionSDK onRequestPermissionsResult");
        // The full arrays are forwarded once, and only when READ_PHONE_STATE is among the
        // requested permissions; the break stops a second forward, and results without that
        // permission are not passed on.
        for (int i = 0; i < permissions.length; i++) {
            String s = permissions[i];
            if (s.equals(Manifest.permission.READ_PHONE_STATE)) {
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void setPrivacyStatus(boolean hasGrantedPrivacy) {
        MrLogger.d("BaiduActionSDK setPrivacyStatus");
        // Below API 23 permissions are granted at install time, so a granted READ_PHONE_STATE
        // result with request code 1024 is fed to the SDK by hand. A targetVersion of 0, from a
        // failed lookup or a call before init, also takes this path.
        if (targetVersion < 23) {
            BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The SDK receives 1 when privacy was granted and -1 when it was refused.
        BaiduAction.setPrivacyStatus(hasGrantedPrivacy ? 1 : -1);
    }

    /**
     * 返回应用的目标SDK版本，获取失败时返回0
     */
    private int getTargetVersion(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
        }
        return versionCode;
    }
}
