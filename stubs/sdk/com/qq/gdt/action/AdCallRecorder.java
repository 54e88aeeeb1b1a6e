// Stand-in support for the ad SDK stand-ins (the real SDKs are not available here): the one list they all record their calls in.
package com.qq.gdt.action;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each ad SDK call is kept as "Class.method(arg, ...)", in call order, and logged.
 */
public final class AdCallRecorder {
    private static final String TAG = "AdSdk";
    private static final List<String> calls = new ArrayList<>();

    private AdCallRecorder() {
    }

    public static void record(String name, Object... args) {
        String text = Arrays.deepToString(args);
        String call = name + "(" + text.substring(1, text.length() - 1) + ")";
        synchronized (calls) {
            calls.add(call);
        }
        Log.d(TAG, call);
    }

    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
