/*
 * Rejecting the agreement opens a confirm alert. Its positive button must exit with status 0,
 * finish the activity and close the alert, and init must never have been requested.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.telbeno.sdk.dialog.MrPrivacyAgreementDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J2: rejecting the agreement asks again, and confirming exits without init. */
public class PrivacyRejectTest extends AppTestBase {

    @Test
    public void rejectThenConfirmExitsWithoutInit() {
        setMeta("Show_Protocol", "_1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Dialog agreement = awaitDialog(MrPrivacyAgreementDialog.class);

        find(agreement, "btn_reject").performClick();
        // The alert is read straight after the click, with no idling, so the reject must show it
        // at once.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertTrue(activity.isFinishing());
        assertFalse(confirm.isShowing());
        assertTrue(backend.getReceived("ac=init").isEmpty());
    }
}
