/*
 * Contract for one output target: priority, optional once tag, message.
 */
package com.taltarex.h5.logger;

/**
 * 日志输出目标, added with Logger.addLogAdapter.
 */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}
