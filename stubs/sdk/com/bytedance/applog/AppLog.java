// Stand-in for the ByteDance (Toutiao) AppLog SDK (not available here): records each call in AdCallRecorder.
package com.bytedance.applog;

import android.content.Context;

import com.qq.gdt.action.AdCallRecorder;

public class AppLog {
    public static void init(Context context, InitConfig config) {
        AdCallRecorder.record("AppLog.init", config.appId, config.channel, config.uriConfig, config.imeiEnable,
                config.autoTrackEnabled, config.logEnable, config.abEnable, config.enablePlay, config.autoStart);
    }

    public static void setEncryptAndCompress(boolean enable) {
        AdCallRecorder.record("AppLog.setEncryptAndCompress", enable);
    }

    /**
     * Recorded only: no OAID is ever read here, so the observer is never called.
     */
    public static void setOaidObserver(IOaidObserver observer) {
        AdCallRecorder.record("AppLog.setOaidObserver");
    }

    public static void onEventV3(String event) {
        AdCallRecorder.record("AppLog.onEventV3", event);
    }

    public static void setUserUniqueID(String id) {
        AdCallRecorder.record("AppLog.setUserUniqueID", id);
    }
}
