/*
 * Starts MainActivity without permissions. A titled alert must show first, with no init request
 * sent. The positive button must then lead to an ACTION_REQUEST_PERMISSIONS activity start. The
 * test grants every asked name and delivers the result intent by hand, after which the page loads
 * and init is sent.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** J3: without the permissions the "权限申请" prompt comes before init; granting them lets init go on. */
public class PermissionPromptTest extends AppTestBase {

    /**
     * Returns false, so this test runs without the permissions granted up front.
     */
    @Override
    protected boolean grantPermissions() {
        return false;
    }

    @Test
    public void promptThenGrantGoesOnWithInit() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("permission prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(prompt).getTitle().toString());
        assertTrue(backend.getReceived("ac=init").isEmpty());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("system permission request", () -> peekPermissionRequest() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(names).contains(android.Manifest.permission.READ_PHONE_STATE));
        // Both steps are needed. The application-level grant makes later permission checks pass,
        // and the result intent, carrying the names and matching PERMISSION_GRANTED results, is
        // what the activity's result handling receives.
        shadowOf(activity.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);

        waitFor("page load", () -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        assertFalse(backend.getReceived("ac=init").isEmpty());
    }

    /**
     * Returns the next activity-for-result start only if it is the system permission request. It
     * peeks without removing, so the later getNext call still finds the same request.
     */
    private ShadowActivity.IntentForResult peekPermissionRequest() {
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        return next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()) ? next : null;
    }
}
