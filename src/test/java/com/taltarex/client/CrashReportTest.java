/*
 * Checks the SDK's crash handling. Once the app starts, CrashCatchHandler is the default handler,
 * so a worker thread's uncaught exception is uploaded as a CRASH report with the package name. The
 * test then blocks the main thread until an ANR report arrives, checks that both reports reached
 * the log file, and posts an SDK error that must reach the backend as one line.
 */
package com.taltarex.client;

import static org.junit.Assert.assertTrue;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.handler.CrashCatchHandler;
import com.telbeno.sdk.handler.ErrorCatchHandler;
import com.telbeno.sdk.utils.AppFileHelper;

import org.junit.Test;

import java.util.List;

/** J17: an uncaught error, a stalled main thread and an SDK failure are reported to the backend; crashes go to the log file too. */
public class CrashReportTest extends AppTestBase {

    @Test
    public void crashAnrAndErrorAreSavedAndUploaded() throws Exception {
        startApp();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashCatchHandler);

        // an uncaught error on a thread of the app
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("J17 worker broke");
        });
        worker.start();
        worker.join(10000);
        // Reports are uploaded off the main thread, so waitFor keeps polling the backend's list.
        waitFor("crash upload", () -> contains(backend.getCrashReports(), "J17 worker broke"));
        String crash = backend.getCrashReports().get(0);
        assertTrue(crash, crash.contains("type:CRASH") && crash.contains("package:" + activity.getPackageName()));

        // the main thread stalls: the test holds it without running its looper past the watchdog's 5 s
        long stalledUntil = System.currentTimeMillis() + 15000;
        // Sleeping here, and not calling waitFor, is what stalls the main thread, because waitFor
        // would run its looper; the loop ends at the first ANR report or after 15 s.
        while (!contains(backend.getCrashReports(), "type:ANR") && System.currentTimeMillis() < stalledUntil) {
            Thread.sleep(100);
        }
        assertTrue("ANR reported", contains(backend.getCrashReports(), "type:ANR"));

        String log = AppFileHelper.getContent(activity, MrConstants.getLogcatAppSaveFileName());
        assertTrue(log, log.contains("J17 worker broke") && log.contains("type:ANR"));

        // an SDK flow failure
        ErrorCatchHandler.getInstance().postService(new MrError(-3, "下单失败"), "pay");
        // The expected line joins the flow name, the code and the message with '|' between them.
        waitFor("error upload", () -> backend.getErrorReports().contains("pay|code:-3|msg:下单失败"));
    }

    private static boolean contains(List<String> reports, String part) {
        for (String report : reports) {
            if (report.contains(part)) return true;
        }
        return false;
    }
}
