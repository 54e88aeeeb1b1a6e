// Stand-in for the ByteDance Hume channel reader (not available here): the APK carries no channel here, so it is always "".
package com.bytedance.hume.readapk;

import android.content.Context;

import com.qq.gdt.action.AdCallRecorder;

public class HumeSDK {
    public static String getChannel(Context context) {
        AdCallRecorder.record("HumeSDK.getChannel");
        return "";
    }
}
