/*
 * A daemon watchdog thread. Each round it notes the counter, posts a runnable that bumps it on the
 * main looper, and sleeps for the timeout. An unchanged counter on waking means the main thread
 * ran nothing in that time. It then builds an AnrError from the main thread's stack and passes it,
 * with the package name, to the listener if one is set.
 */
package com.telbeno.sdk.anr;

import android.os.Handler;
import android.os.Looper;

import com.telbeno.sdk.utils.MrLogger;

/**
 * ANR 监测线程: 每隔 timeout 向主线程投递一个计数任务, 到时仍未执行则认为主线程无响应.
 * One report per blocked period; a new report comes only after the main thread ran again.
 */
public class AnrHandler extends Thread {

    public interface ANRListener {
        void onAppNotResponding(AnrError error, String currentPackageName);
    }

    private static final int DEFAULT_ANR_TIMEOUT = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeoutInterval;
    private ANRListener anrListener;
    /**
     * Written only by ticker on the main thread and read by this thread; volatile makes each
     * increment visible here.
     */
    private volatile int tick = 0;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps Integer.MAX_VALUE - 1 to 0, so the counter never goes negative and
            // never equals the -1 that lastReportedTick starts with.
            tick = (tick + 1) % Integer.MAX_VALUE;
        }
    };

    public AnrHandler() {
        this(DEFAULT_ANR_TIMEOUT);
    }

    public AnrHandler(int timeoutInterval) {
        super("|ANR-Handler|");
        this.timeoutInterval = timeoutInterval;
        // A daemon, so it does not keep the process's VM alive; interrupting it during the sleep
        // or between rounds ends the loop.
        setDaemon(true);
    }

    public AnrHandler setANRListener(ANRListener listener) {
        this.anrListener = listener;
        return this;
    }

    @Override
    public void run() {
        int lastTick;
        int lastReportedTick = -1;
        while (!isInterrupted()) {
            lastTick = tick;
            mainHandler.post(ticker);
            try {
                Thread.sleep(timeoutInterval);
            } catch (InterruptedException e) {
                return;
            }
            // While the main thread stays blocked, the counter keeps the reported value, so the
            // same stall is not reported twice; the tickers posted in the meantime all run once
            // the main thread wakes.
            if (tick == lastTick && lastTick != lastReportedTick) {
                lastReportedTick = lastTick;
                Thread mainThread = Looper.getMainLooper().getThread();
                AnrError error = new AnrError("Application Not Responding for at least " + timeoutInterval + " ms",
                        mainThread.getStackTrace());
                MrLogger.e("AnrHandler main thread blocked");
                if (anrListener != null) {
                    anrListener.onAppNotResponding(error, getCurrentPackageName());
                }
            }
        }
    }

    /**
     * The watchdog gets no Context: the package comes from the process's current application.
     */
    private static String getCurrentPackageName() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object packageName = activityThread.getMethod("currentPackageName").invoke(null);
            // Any reflection failure, or a null result, yields an empty string instead of an
            // exception.
            return packageName == null ? "" : packageName.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
