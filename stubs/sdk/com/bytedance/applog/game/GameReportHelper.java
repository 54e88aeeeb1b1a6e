// Stand-in for the ByteDance (Toutiao) AppLog SDK game events (not available here): records each call in AdCallRecorder.
package com.bytedance.applog.game;

import com.qq.gdt.action.AdCallRecorder;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AdCallRecorder.record("GameReportHelper.onEventRegister", method, isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AdCallRecorder.record("GameReportHelper.onEventPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount);
    }
}
