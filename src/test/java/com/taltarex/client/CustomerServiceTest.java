/*
 * Logs in as a guest, opens the floating panel and taps its customer-service entry. The test waits
 * for the intent to CustomerServiceActivity and checks that one userdetail query was made and that
 * the ball is back. It then starts that activity itself and checks the URL its web view loaded:
 * the account is the guest's uid, charge_money is 0, and the sign matches the time value.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.ui.activity.CustomerServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** J14: panel 联系客服 → account info query → CustomerServiceActivity loads the signed service URL. */
public class CustomerServiceTest extends FloatingWindowTestBase {

    @Test
    public void panelCustomerServiceOpensTheSignedServicePage() throws Exception {
        startApp();
        loginAsGuest();
        view(openPanel(), "floating_big_customer_service").performClick();
        Intent[] started = new Intent[1];
        waitFor("customer service activity", () -> {
            // getNextStartedActivity takes each intent off the queue, so intents that don't match
            // are dropped each round and the match is kept in started[0].
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && CustomerServiceActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals(1, backend.getReceived("ac=userdetail").size());
        assertNotNull("panel turns back into the ball", floatingBall());

        // Robolectric does not start the activity from the intent, so the test builds it from the
        // captured intent.
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, started[0]).setup().get();
        WebView web = find(service.getWindow().getDecorView(), WebView.class);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(started[0].getStringExtra("url"), url.toString());
        assertEquals(backend.findUid("guest100001"), url.getQueryParameter("account"));
        assertEquals("0", url.getQueryParameter("charge_money"));
        String time = url.getQueryParameter("time");
        // The sign must be the MD5 of the key followed by the URL's own time value.
        assertEquals(md5(MrConstants.CONFIG_CUSTOMER_SERVICE_KEY + time), url.getQueryParameter("sign"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the hex is always 32 characters; signum 1 makes the digest
        // read as a positive number.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
