/*
 * An Error that carries a stalled main thread's stack instead of its own, built by the watchdog
 * when a tick goes unanswered.
 */
package com.telbeno.sdk.anr;

/**
 * 主线程无响应时报告的错误, 堆栈为当时主线程的堆栈
 */
public class AnrError extends Error {

    public AnrError(String message, StackTraceElement[] mainThreadStackTrace) {
        super(message);
        setStackTrace(mainThreadStackTrace);
    }

    /**
     * The stack is the main thread's, not the watchdog's, so no own stack is filled in.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
