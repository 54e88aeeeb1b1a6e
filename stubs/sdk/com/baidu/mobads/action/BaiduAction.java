// Stand-in for the Baidu ad action SDK (not available here): records each call in AdCallRecorder.
package com.baidu.mobads.action;

import android.content.Context;

import com.qq.gdt.action.AdCallRecorder;

import org.json.JSONObject;

public class BaiduAction {
    public static void setPrintLog(boolean printLog) {
        AdCallRecorder.record("BaiduAction.setPrintLog", printLog);
    }

    public static void enableClip(boolean enable) {
        AdCallRecorder.record("BaiduAction.enableClip", enable);
    }

    /**
     * The context is neither kept nor used and nothing is sent, while the Baidu SDK needs the
     * context to start its reporting.
     */
    public static void init(Context context, long appId, String appSecretKey) {
        AdCallRecorder.record("BaiduAction.init", appId, appSecretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        AdCallRecorder.record("BaiduAction.setActivateInterval", days);
    }

    public static void logAction(String actionType) {
        AdCallRecorder.record("BaiduAction.logAction", actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        AdCallRecorder.record("BaiduAction.logAction", actionType, actionParam);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AdCallRecorder.record("BaiduAction.onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    public static void setPrivacyStatus(int status) {
        AdCallRecorder.record("BaiduAction.setPrivacyStatus", status);
    }
}
