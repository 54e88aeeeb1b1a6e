/*
 * Fans each log call out, in the order adapters were added, to every registered LogAdapter.
 * Printer carries an optional once tag. The static d, w and e methods use a shared untagged
 * Printer, while t builds a new tagged Printer on each call. Both paths end in Log, which walks
 * the adapter list.
 */
package com.taltarex.h5.logger;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志: every call goes to all added adapters; with none added nothing is printed.
 * Callable from any thread.
 */
public final class Logger {
    /**
     * CopyOnWriteArrayList lets adapters be added while another thread is iterating in Log, with
     * no lock and no ConcurrentModificationException.
     */
    private static final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();
    private static final Printer defaultPrinter = new Printer(null);

    public static void addLogAdapter(LogAdapter adapter) {
        if (adapter != null) adapters.add(adapter);
    }

    /**
     * 使用指定tag输出
     */
    public static Printer t(String tag) {
        return new Printer(tag);
    }

    public static void d(String message) {
        defaultPrinter.d(message);
    }

    public static void w(String message) {
        defaultPrinter.w(message);
    }

    public static void e(String message) {
        defaultPrinter.e(message);
    }

    private static void Log(int priority, String tag, String message) {
        for (LogAdapter adapter : adapters) {
            // A null message is passed on as the text "null", so no strategy ever receives a null
            // message.
            adapter.log(priority, tag, message == null ? "null" : message);
        }
    }

    public static final class Printer {
        /**
         * The once tag given to every adapter; null for the shared default printer.
         */
        private final String tag;

        private Printer(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            Log(Log.DEBUG, tag, message);
        }

        public void w(String message) {
            Log(Log.WARN, tag, message);
        }

        public void e(String message) {
            Log(Log.ERROR, tag, message);
        }
    }
}
