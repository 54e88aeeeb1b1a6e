package com.telbeno.common.utils;

public class IsFastClickUtil {
    private static long lastClickTime;

    public static boolean isFastClick(long intervalMilliseconds) {
        long time = System.currentTimeMillis();
        boolean isFast = (time - lastClickTime < intervalMilliseconds);
        lastClickTime = time;  // 分清楚if和赋值的前后顺序。
        return isFast;
    }
}
