/*
 * Checks the permission calls the page makes. CheckPermission is true for a JSON array holding one
 * granted permission and false for a comma list that includes an ungranted one. RequestPermission
 * asks the activity with YLActivity's request code. The answers come back to the page as one
 * escaped JSON object mapping each name to a boolean.
 */
package com.taltarex.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.taltarex.h5.YLActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** J23: the page checks and asks for runtime permissions and hears each answer. */
public class PermissionTest extends AppTestBase {

    @Test
    public void pageAsksForPermissions() {
        startApp();
        assertTrue(android().CheckPermission("[\"android.permission.CAMERA\"]"));
        assertFalse(android().CheckPermission("android.permission.CAMERA,android.permission.ACCESS_FINE_LOCATION"));

        android().RequestPermission("[\"android.permission.CAMERA\",\"android.permission.ACCESS_FINE_LOCATION\"]");
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(YLActivity.PERMISSION_REQUEST_CODE, request.requestCode);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(asked, request.requestedPermissions);

        // The user allows the camera and refuses the location.
        activity.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Each name's boolean follows its grant result in the same order it was asked: CAMERA
        // true, location false.
        String script = awaitScript("onRequestPermission");
        assertTrue(script, script.contains("{\\\"android.permission.CAMERA\\\":true,\\\"android.permission.ACCESS_FINE_LOCATION\\\":false}"));
    }
}
