/*
 * Sends one shell log through Logger.e and one page console warning through the WebChromeClient.
 * It then checks both in logcat under their own tags and in the CSV files under external
 * files/log. All files in that folder are joined before searching, since either row may be in any
 * of them.
 */
package com.taltarex.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.webkit.ConsoleMessage;

import com.taltarex.h5.logger.Logger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** J31: shell logs and page console messages go to logcat and to CSV files under external files/log. */
public class LoggingTest extends AppTestBase {

    @Test
    public void logsGoToLogcatAndCsvFiles() throws Exception {
        startApp();
        Logger.e("update check failed");
        shadowOf(webView()).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boss, hp=0", "https://game/index.html", 12, ConsoleMessage.MessageLevel.WARNING));

        assertTrue(ShadowLog.getLogsForTag("talrovex").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.equals("update check failed")));
        assertTrue(ShadowLog.getLogsForTag("talrovex-js").stream()
                .anyMatch(l -> l.type == Log.WARN && l.msg.equals("boss, hp=0")));

        // If the log folder is missing, listFiles returns null and the loop below fails.
        File[] files = new File(activity.getExternalFilesDir(null), "log").listFiles();
        StringBuilder csv = new StringBuilder();
        for (File file : files) csv.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertTrue(csv.toString(), csv.toString().contains(",ERROR,talrovex,update check failed\n"));
        // The message contains a comma, so its CSV field is quoted, and every row ends with a
        // newline.
        assertTrue(csv.toString(), csv.toString().contains(",WARN,talrovex-js,\"boss, hp=0\"\n"));
    }
}
