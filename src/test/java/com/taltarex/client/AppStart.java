/*
 * Starts the app once and prints what it saw: the dialogs shown at launch, whether the splash is
 * still up after the page finishes, the SDK init result, the loaded URL, whether both JS
 * interfaces were injected, and every request the backend received.
 */
package com.taltarex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.taltarex.h5.plugin.HSSDKPlugin;
import com.telbeno.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app as the launcher does, on the backend stand-in on loopback
 * (`mvn -q test -Dtest=AppStart`), and prints what happens. Not one of the tests.
 */
public class AppStart extends AppTestBase {

    @Test
    public void run() {
        startApp();
        String url = shadowOf(webView()).getLastLoadedUrl();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog on screen: " + dialog.getClass().getSimpleName() + " showing=" + dialog.isShowing());
        }
        // Robolectric never finishes a page on its own, so onPageFinished is called by hand with
        // the loaded URL; the 3 s idle then runs the timed work that follows it.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
        idle(3000);
        System.out.println("after the page finished, splash showing: " + (latestDialog() != null && latestDialog().isShowing()));
        System.out.println("SDK init result: " + HSSDKPlugin.GetInitResult());
        System.out.println("page loaded: " + url);
        System.out.println("injected: SF_Android=" + (android() != null) + " SF_HSSDK=" + (sdk() != null));
        for (BackendServer.Received r : backend.getReceived()) {
            System.out.println("backend got: " + r);
        }
    }
}
