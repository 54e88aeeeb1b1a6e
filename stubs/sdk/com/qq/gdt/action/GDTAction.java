// Stand-in for the Tencent GDT user-action SDK (not available here): records each call in AdCallRecorder.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

public class GDTAction {
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        AdCallRecorder.record("GDTAction.init", userActionSetId, appSecretKey);
    }

    /**
     * Nothing leaves the device here; the real SDK uploads each action to Tencent.
     */
    public static void logAction(String actionType) {
        AdCallRecorder.record("GDTAction.logAction", actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        AdCallRecorder.record("GDTAction.logAction", actionType, actionParam);
    }

    public static void setUserUniqueId(String userUniqueId) {
        AdCallRecorder.record("GDTAction.setUserUniqueId", userUniqueId);
    }
}
