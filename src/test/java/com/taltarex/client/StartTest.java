/*
 * Checks start-up. startApp must leave the init result at 0, load the game page with a timestamp
 * query, and send init, activate and update-check requests. A splash dialog must stay up until the
 * WebView client reports the page finished. Destroying the activity clears its handler's pending
 * messages, and a new MainActivity gets a splash dialog of its own.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Handler;

import com.taltarex.h5.plugin.HSSDKPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {

    @Test
    public void startInitsTheSdkAndLoadsThePage() {
        startApp();
        assertEquals(0, HSSDKPlugin.GetInitResult());
        String url = shadowOf(webView()).getLastLoadedUrl();
        // The page URL always carries a timestamp query.
        assertTrue(url, url.startsWith("https://game/index.html?timestamp="));
        assertNotNull(sdk());
        assertNotNull(android());
        assertFalse(backend.getReceived("ac=init").isEmpty());
        assertFalse(backend.getReceived("ac=activate").isEmpty());
        assertFalse(backend.getReceived("isForceUpdate").isEmpty());

        // the splash is up until the page finishes loading
        Dialog splash = awaitDialog(SplashDialog.class);
        assertTrue(splash.isShowing());
        // The client's onPageFinished is called directly, standing for the page finishing; this
        // alone must hide the splash.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
        final Dialog shown = splash;
        waitFor("splash hidden", () -> !shown.isShowing());

        // the activity ends: its timers end with it, and the next activity gets a splash of its own
        Handler timers = (Handler) ReflectionHelpers.getField(activity, "handler");
        controller.pause().stop().destroy();
        // The private handler is read by reflection before destroy; no message with what 1 may
        // remain queued afterwards.
        assertFalse(timers.hasMessages(1));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new activity's splash must be built on that activity, not on the destroyed one.
        assertSame(next, ((ContextWrapper) awaitDialog(SplashDialog.class).getContext()).getBaseContext());
    }
}
