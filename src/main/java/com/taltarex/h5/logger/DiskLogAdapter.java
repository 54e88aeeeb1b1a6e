/*
 * Passes each log call unchanged to its FormatStrategy; the strategy supplied decides the format
 * and the destination.
 */
package com.taltarex.h5.logger;

/**
 * 输出到文件
 */
public class DiskLogAdapter implements LogAdapter {
    private final FormatStrategy formatStrategy;

    public DiskLogAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
