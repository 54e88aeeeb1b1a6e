/*
 * Checks that the shell reports activity events to the page as JS_Android.CallFunc scripts,
 * awaited through the recorded script list. The events are going to the background and coming back
 * with a number, a back-key release, and a connectivity broadcast that is followed by
 * GetNetworkInfo reporting no connection.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J27: the shell tells the page about background/foreground, key releases and network changes. */
public class ShellEventsTest extends AppTestBase {

    @Test
    public void shellEventsReachThePage() throws Exception {
        startApp();
        controller.pause().stop();
        awaitScript("JS_Android.CallFunc(\"onEnterBackground\")");
        // The activity stays in the background just over 2 s; the foreground script's number is
        // matched as 2 or 3 to allow for scheduling delay.
        Thread.sleep(2100);
        controller.restart().resume();
        String foreground = awaitScript("onEnterForeground");
        assertTrue(foreground, foreground.matches("JS_Android\\.CallFunc\\(\"onEnterForeground\", [23]\\)"));

        // Only ACTION_UP is dispatched, and the script carries the key code, so KEYCODE_BACK
        // appears as 4.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        awaitScript("JS_Android.CallFunc(\"onKeyUp\", 4)");

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow now reports a disconnected Wi-Fi network; the broadcast below is what makes
        // the shell re-read it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitScript("JS_Android.CallFunc(\"onNetworkChanged\")");
        assertEquals("{\"connected\":false,\"type\":\"none\"}", android().GetNetworkInfo());
    }
}
