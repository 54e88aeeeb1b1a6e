/*
 * Prints each call to logcat as several entries under one tag. The entries are: the current thread
 * name if enabled, then up to methodCount stack frames of the caller, then the message split into
 * chunks. Builder supplies the settings; its defaults are thread info on, two frames and tag "H5".
 */
package com.taltarex.h5.logger;

import android.util.Log;

/**
 * logcat格式: tag "<tag>-<once tag>", optional thread line and caller lines before the message.
 */
public class PrettyFormatStrategy implements FormatStrategy {
    private static final String LOGGER_PACKAGE = "com.taltarex.h5.logger";
    // logcat cuts entries longer than about 4 KB.
    private static final int CHUNK_SIZE = 4000;

    private final boolean showThreadInfo;
    private final int methodCount;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceTag, String message) {
        String logTag = onceTag == null || onceTag.isEmpty() ? tag : tag + "-" + onceTag;
        if (showThreadInfo) {
            Log.println(priority, logTag, "Thread: " + Thread.currentThread().getName());
        }
        if (methodCount > 0) {
            // The trace includes the logger's own frames and thread internals; the filter below
            // skips them, so the printed frames begin at the code that called Logger.
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int printed = 0;
            for (StackTraceElement element : trace) {
                String className = element.getClassName();
                if (className.startsWith(LOGGER_PACKAGE) || className.startsWith("java.lang.Thread")
                        || className.startsWith("dalvik.")) {
                    continue;
                }
                Log.println(priority, logTag, "at " + element);
                // printed counts only frames that were actually shown, so methodCount 2 prints the
                // first two frames outside the skipped packages.
                if (++printed >= methodCount) break;
            }
        }
        // The message is cut into pieces of CHUNK_SIZE characters: 9000 characters print as 4000,
        // 4000 and 1000. An empty message prints no message entry at all.
        for (int i = 0; i < message.length(); i += CHUNK_SIZE) {
            Log.println(priority, logTag, message.substring(i, Math.min(message.length(), i + CHUNK_SIZE)));
        }
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private String tag = "H5";

        public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
