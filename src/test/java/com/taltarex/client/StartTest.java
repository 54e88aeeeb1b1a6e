package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.taltarex.h5.plugin.HSSDKPlugin;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startInitsTheSdkAndLoadsThePage() {
        startApp();
        assertEquals(0, HSSDKPlugin.GetInitResult());
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://game/index.html?timestamp="));
        assertNotNull(sdk());
        assertNotNull(android());
        assertFalse(backend.getReceived("ac=init").isEmpty());
        assertFalse(backend.getReceived("ac=activate").isEmpty());
        assertFalse(backend.getReceived("isForceUpdate").isEmpty());

        // the splash is up until the page finishes loading
        Dialog splash = awaitDialog(SplashDialog.class);
        assertTrue(splash.isShowing());
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
        final Dialog shown = splash;
        waitFor("splash hidden", () -> !shown.isShowing());
    }
}
