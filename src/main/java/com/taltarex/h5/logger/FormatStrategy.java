package com.taltarex.h5.logger;

/**
 * 日志格式: turns one call into output.
 */
public interface FormatStrategy {
    /**
     * @param tag the tag given through Logger.t, or null
     */
    void log(int priority, String tag, String message);
}
