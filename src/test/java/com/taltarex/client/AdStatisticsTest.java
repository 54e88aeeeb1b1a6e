/*
 * A Robolectric test that names an ad SDK through manifest meta-data and runs start, guest login
 * and two web-page payments. It then checks the calls recorded by AdCallRecorder: init with the
 * key and channel, one activate event, register with the user id, and a pay event only for the
 * paid order.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qq.gdt.action.AdCallRecorder;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J18: with Mr_ADSDK_NAME set, the named adapter passes the app's events to its ad SDK. */
public class AdStatisticsTest extends AppTestBase {

    @Test
    public void adapterPassesActivateStartRegisterAndOnlyPaidPayEvents() throws Exception {
        // the build names the ad SDK in its meta-data; the application then starts it
        Application app = RuntimeEnvironment.getApplication();
        setMeta("Mr_ADSDK_NAME", "_ReYunActionSDK");
        setMeta("REYUN_APP_KEY", "_ry-key");
        setMeta("REYUN_CHANNEL_ID", "_ry-ch");
        // Cleared before onCreate so only calls from this run are counted.
        AdCallRecorder.clear();
        app.onCreate();
        startApp();
        loginAsGuest();
        String uid = SharedPreferenceUtil.getUserId(activity);
        backend.putProduct("p6", "60钻石", "60颗钻石", "6", "60");

        // an order the user leaves unpaid: polled, but no pay event
        String unpaid = PayTest.payThroughWebPage(this, false);
        // Waits for the first order's status poll before the paid order is made. The single
        // orderState request checked at the end therefore belongs to the unpaid order.
        waitFor("order status", () -> backend.getReceived("ac=orderState").size() == 1);
        // a paid one: the confirmed amount goes to the ad SDK
        PayTest.payThroughWebPage(this, true);
        waitFor("pay event", () -> calls("Tracking.setPayment").size() == 1);

        // The meta-data values carry a leading underscore that the expected init arguments lack.
        assertEquals("[Tracking.initWithKeyAndChannelId(ry-key, ry-ch)]", calls("Tracking.init").toString());
        assertEquals(1, calls("Tracking.setEvent(activateApp)").size());
        // At least one, because start may be reported more than once.
        assertTrue(calls("Tracking.setEvent(startApp)").size() >= 1);
        assertEquals("[Tracking.setRegisterWithAccountID(" + uid + ")]", calls("Tracking.setRegister").toString());
        assertTrue(calls("Tracking.setPayment").get(0).endsWith(", undefined, CNY, 6.0)"));
        assertEquals(unpaid, backend.getReceived("ac=orderState").get(0).params.get("cno"));
    }

    /**
     * Returns the recorded calls that start with prefix, in recorded order.
     */
    private static List<String> calls(String prefix) {
        List<String> found = new java.util.ArrayList<>();
        for (String call : AdCallRecorder.getCalls()) {
            if (call.startsWith(prefix)) found.add(call);
        }
        return found;
    }
}
