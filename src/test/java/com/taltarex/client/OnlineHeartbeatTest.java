/*
 * Checks OnlineService's heartbeat timing after a guest login. The service is started by hand from
 * the recorded intent. The test then expects one heartbeat at once, no second one before 9.9 s,
 * and a second one by about 10.1 s with a valid sign. Exactly one real-name dialog may appear over
 * both heartbeats.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;

import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.service.OnlineService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J16: after a login OnlineService asks the backend every 10 s; a not real-named account gets the real-name dialog once. */
public class OnlineHeartbeatTest extends AppTestBase {

    @Test
    public void heartbeatEveryTenSecondsShowsRealNameDialogOnce() {
        startApp();
        loginAsGuest();

        // Robolectric only records startService: the recorded intent is run as the system would.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(OnlineService.class.getName(), started.getComponent().getClassName());
        // Counted before the service runs, so dialogs shown earlier are not counted.
        int realNameDialogs = realNameDialogs();
        Robolectric.buildService(OnlineService.class, started).create().startCommand(0, 1);
        long start = SystemClock.uptimeMillis();

        waitFor("first heartbeat", () -> backend.getReceived("ac=heartbeat").size() == 1);
        waitFor("real-name dialog", () -> realNameDialogs() == realNameDialogs + 1);
        // Idles to 100 ms before the 10 s mark, measured from the service start. For example, if
        // 300 ms have passed it idles 9600 ms, and the heartbeat count must still be 1.
        idle(start + 9900 - SystemClock.uptimeMillis());
        assertEquals(1, backend.getReceived("ac=heartbeat").size());
        // The extra 200 ms crosses the 10 s mark, so the second heartbeat is due.
        idle(200);
        waitFor("second heartbeat", () -> backend.getReceived("ac=heartbeat").size() == 2);
        assertEquals(true, backend.getReceived("ac=heartbeat").get(1).signValid);
        idle(500);
        assertEquals("the dialog comes once", realNameDialogs + 1, realNameDialogs());
    }

    private static int realNameDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MrRealNameDialog) count++;
        }
        return count;
    }
}
