/*
 * Records crashes: once init installs it as the process-wide default handler, an uncaught
 * exception becomes a text report that is appended to the SDK log file and uploaded on a separate
 * thread. The crashing thread waits a bounded time for that upload, then passes the crash to
 * whichever handler was installed before. postService is public so other code can file reports
 * under its own type label. init must run first; without a context, reports are only logged.
 */
package com.telbeno.sdk.handler;

import android.content.Context;
import android.os.Build;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestUploadCrashInfoData;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃收集: 未捕获异常和 ANR 写入 SDK 日志文件并上报 (UPLOAD_CRASH_INFO_URL)
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    /** 崩溃时等待上报的最长时间 **/
    private static final long CRASH_UPLOAD_WAIT_MS = 3000;

    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CrashCatchHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        if (instance == null) {
            synchronized (CrashCatchHandler.class) {
                if (instance == null) {
                    instance = new CrashCatchHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Becomes the default uncaught exception handler, keeping the previous one to hand the crash
     * on to. A second init only updates the context.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps mDefaultHandler from pointing at this instance,
        // which would make uncaughtException call itself forever.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Guards init having been given a null context; postService then only logs and returns
        // null.
        String packageName = mContext == null ? "" : mContext.getPackageName();
        Thread uploadThread = postService(throwable, "CRASH", packageName);
        // Give the upload a short time before the process goes down.
        if (uploadThread != null) {
            try {
                // Bounded at CRASH_UPLOAD_WAIT_MS so a slow network can't keep a crashed process
                // alive; the upload may still be cut short.
                uploadThread.join(CRASH_UPLOAD_WAIT_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and carries on, so the crash is still handed on
                // below.
                Thread.currentThread().interrupt();
            }
        }
        // With no earlier handler, nothing more is done here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Appends the report to the SDK log file and uploads it on a worker thread, which is returned
     * (null before init, when there is no context to send with).
     */
    public Thread postService(Throwable throwable, String type, String packageName) {
        if (mContext == null) {
            MrLogger.e("CrashCatchHandler postService before init:" + throwable);
            return null;
        }
        final Context context = mContext;
        final String message = buildMessage(context, throwable, type, packageName);
        // Written synchronously before the upload starts, so the report is on disk even if the
        // process dies before the network call ends.
        AppFileHelper.saveContentByAppend(context, MrConstants.getLogcatAppSaveFileName(), message + "\n");
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable keeps an upload failure from becoming a new uncaught
                // exception, which would come back into this handler.
                try {
                    NetworkUtil.doRequest(new RequestUploadCrashInfoData(context, message));
                } catch (Throwable e) {
                    MrLogger.e("CrashCatchHandler upload failed:" + e);
                }
            }
        }, "crash-upload");
        uploadThread.start();
        return uploadThread;
    }

    private static String buildMessage(Context context, Throwable throwable, String type, String packageName) {
        StringWriter stackWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackWriter);
        // A null throwable still yields a report, with the header lines and no stack trace.
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }
        printWriter.flush();
        StringBuilder sb = new StringBuilder();
        // Locale.US keeps the timestamp digits the same whatever the device locale; each header
        // line is "name:value", followed by the stack trace.
        sb.append("time:").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append("\n");
        sb.append("type:").append(type).append("\n");
        sb.append("package:").append(packageName).append("\n");
        sb.append("app:").append(MrDeviceIdUtil.getAppName(context)).append("\n");
        sb.append("device:").append(Build.BRAND).append(" ").append(Build.MODEL)
                .append(" android ").append(Build.VERSION.RELEASE).append("\n");
        sb.append(stackWriter);
        return sb.toString();
    }
}
