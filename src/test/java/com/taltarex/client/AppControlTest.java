/*
 * Calls the SF_Android interface the way the page would and checks each effect on the activity:
 * the requested orientation, the ACTION_VIEW intent for an outside link, the web view's last
 * loaded URL and its reload count, and that Quit finishes the activity and kills the process.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** J20: the page rotates, opens links, loads, reloads and quits the app. */
public class AppControlTest extends AppTestBase {

    @Test
    public void pageControlsTheApp() {
        startApp();

        android().RotateToLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        android().RotateToPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        String link = backend.getBaseUrl() + "/terms.html";
        android().OpenUrl(link);
        // idle(0) runs the main looper so that work the interface posted there is done before the
        // started intent is read.
        idle(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());

        android().LoadUrl("https://game/index.html?level=2");
        idle(0);
        assertEquals("https://game/index.html?level=2", shadowOf(webView()).getLastLoadedUrl());
        android().Reload();
        idle(0);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());

        android().Quit();
        idle(0);
        assertTrue(activity.isFinishing());
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
