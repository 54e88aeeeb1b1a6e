package com.telbeno.zhiqu;

public final class R {
    public static final class string {
        /**
         * The string ID for identifying the app's name
         */
        public static final int app_name = 2130771968;
    }
}
