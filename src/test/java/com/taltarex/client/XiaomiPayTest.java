/*
 * Pays twice and exits under the Xiaomi build. The first pay sends a pay-status request and an
 * order for p6, and the page then hears result 1 with a cancel message, since no Mi payment
 * completes. The second pay runs with the backend stopped; it still answers the page but adds no
 * order. Finally Mi's exit dialog is confirmed, and the process is checked as killed.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.telbeno.misdk.MrXiaomiApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** J19: Xiaomi pay (status → order → Mi pay, which is never paid here), a failed status request, and Mi exit. */
@Config(application = MrXiaomiApplication.class)
public class XiaomiPayTest extends AppTestBase {

    private static final String PAY = "{\"productId\":\"p6\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"3\","
            + "\"serverId\":\"s1\",\"gameCno\":\"g1\"}";

    @Test
    public void miPayIsAskedForAndAnsweredUnpaidAndExitGoesThroughMi() {
        XiaomiLoginTest.xiaomiBuild();
        startApp();
        sdk().Login();
        awaitScript("onLogin");
        backend.putProduct("p6", "60钻石", "60颗钻石", "6", "60");

        sdk().Pay(PAY);
        String answer = awaitScript("onPay");
        assertEquals(1, backend.getReceived("ac=payStatus").size());
        // get(1) is the second request under /api3/pay/, the one after the pay status, and it must
        // name p6.
        assertEquals("p6", backend.getReceived("/api3/pay/").get(1).params.get("productid"));
        assertEquals(1, backend.getOrderCnos().size());
        assertTrue(answer, answer.contains("result\\\":1") && answer.contains("取消支付"));

        // the pay-status request fails: the page still gets its answer
        backend.stop();
        sdk().Pay(PAY);
        waitFor("second onPay", () -> scripts().stream().filter(s -> s.contains("onPay")).count() == 2);
        // Still one order, so the failed status request stopped the flow before ordering.
        assertEquals(1, backend.getOrderCnos().size());

        // Mi's own exit dialog; confirming ends the process
        assertTrue(sdk().HasExitDialog());
        sdk().ShowExitDialog();
        AlertDialog exit = (AlertDialog) awaitDialog(AlertDialog.class);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(exit.isShowing());
    }
}
