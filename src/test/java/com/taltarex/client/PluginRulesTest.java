/*
 * Runs AndroidPlugin on a bare YLActivity whose web view has the interface injected, and reads
 * what reaches the page from the scripts RecordingWebViewShadow records. One test delivers
 * activity results by hand to show that only an OK result for the plugin's own scan request
 * reaches the page. The other drives Download, InstallApk and GetZipEntryComment with an empty
 * URL, a plain file used as a directory and a closed port.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.taltarex.h5.YLActivity;
import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.plugin.AndroidPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/** Rules the page API rests on, on a bare shell activity with SF_Android injected. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class PluginRulesTest {
    private YLActivity activity;

    @Before
    public void startShell() {
        // SCRIPTS is static, so it is cleared before each test to keep out scripts from an earlier
        // test.
        RecordingWebViewShadow.SCRIPTS.clear();
        activity = Robolectric.buildActivity(YLActivity.class).setup().get();
        new AndroidJSInterface().Inject(new WebView(activity));
    }

    @Test
    public void onlyThePluginsOwnAnsweredResultsReachThePage() {
        Intent scanned = new Intent().putExtra("SCAN_RESULT", "room=7");
        // Request code 4004, a cancelled scan and a cancelled image pick must all send nothing to
        // the page.
        answer(4004, Activity.RESULT_OK, scanned);
        answer(AndroidPlugin.REQ_SCAN_QRCODE, Activity.RESULT_CANCELED, scanned);
        answer(AndroidPlugin.REQ_PICK_IMAGE, Activity.RESULT_CANCELED, null);
        assertTrue(RecordingWebViewShadow.SCRIPTS.toString(), RecordingWebViewShadow.SCRIPTS.isEmpty());
        answer(AndroidPlugin.REQ_SCAN_QRCODE, Activity.RESULT_OK, scanned);
        assertEquals("[JS_Android.CallFunc(\"onScanQRCode\", \"room=7\")]", RecordingWebViewShadow.SCRIPTS.toString());
    }

    @Test
    public void downloadAndInstallReportTheirFailures() throws Exception {
        File notADirectory = new File(activity.getFilesDir(), "plain");
        new FileOutputStream(notADirectory).close();
        int closedPort;
        // Binding port 0 and closing the socket at once gives a port with no listener left on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Each failure gives its own state with progress 0. An empty URL with the plain file as
        // target gives 2. A target inside the plain file gives 3. The unreachable port with a
        // writable target gives 4.
        AndroidPlugin.Download("", notADirectory.getPath());
        awaitScript("{\\\"state\\\":2,\\\"progress\\\":0}");
        AndroidPlugin.Download("http://localhost:" + closedPort + "/update.apk", new File(notADirectory, "u.apk").getPath());
        awaitScript("{\\\"state\\\":3,\\\"progress\\\":0}");
        AndroidPlugin.Download("http://localhost:" + closedPort + "/update.apk", new File(activity.getFilesDir(), "u.apk").getPath());
        awaitScript("{\\\"state\\\":4,\\\"progress\\\":0}");

        assertFalse(AndroidPlugin.InstallApk(new File(activity.getFilesDir(), "absent.apk").getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(AndroidPlugin.GetZipEntryComment(notADirectory.getPath()));
    }

    /**
     * Starts a dummy activity for result so the shadow has a matching request. It then delivers
     * the result and runs the main looper, so any script the result posts is recorded.
     */
    private void answer(int requestCode, int resultCode, Intent data) {
        Intent request = new Intent("test.REQUEST_" + requestCode);
        activity.startActivityForResult(request, requestCode);
        shadowOf(activity).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries up to 500 rounds of 10 ms, about 5 s, running the main looper each round. If the part
     * never shows, the assertion fails and lists all recorded scripts.
     */
    private void awaitScript(String part) throws InterruptedException {
        for (int i = 0; i < 500 && !RecordingWebViewShadow.SCRIPTS.toString().contains(part); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(RecordingWebViewShadow.SCRIPTS.toString(), RecordingWebViewShadow.SCRIPTS.toString().contains(part));
    }
}
