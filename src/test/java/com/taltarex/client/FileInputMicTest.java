/*
 * Checks the WebChromeClient the app installs. A multi-file request starts a chooser that wraps
 * ACTION_GET_CONTENT, and the Uri from the result goes to the page's callback, with null on
 * cancel. With RECORD_AUDIO denied, the page's microphone request makes the activity ask for that
 * permission with YLActivity's SDK request code. Granting it then grants the page's audio capture.
 */
package com.taltarex.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.taltarex.h5.YLActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * J29: the page's file input gets the chosen files (null when cancelled); its microphone request asks
 * for RECORD_AUDIO.
 */
public class FileInputMicTest extends AppTestBase {

    @Test
    public void pageGetsFilesAndMicrophone() {
        startApp();
        // local files are no page's to read
        assertFalse(webView().getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView().getSettings().getAllowUniversalAccessFromFileURLs());
        WebChromeClient chrome = shadowOf(webView()).getWebChromeClient();
        final List<Uri[]> chosen = new ArrayList<>();
        // createIntent returns null, yet the chooser still wraps an ACTION_GET_CONTENT intent, so
        // the client builds that intent itself.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/png"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // true tells the web view that the client took the request and will answer the callback.
        assertTrue(chrome.onShowFileChooser(webView(), chosen::add, params));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        Uri file = Uri.parse("content://media/external/images/media/12");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        // One picked file comes back as a one-element array, taken from the result's data Uri.
        assertArrayEquals(new Uri[]{file}, chosen.get(0));
        // a cancelled chooser answers null, so the input can open it again
        assertTrue(chrome.onShowFileChooser(webView(), chosen::add, params));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The callback ran a second time, with null.
        assertEquals(2, chosen.size());
        assertNull(chosen.get(1));

        // Denied first, so the permission is not held when the page asks.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        final List<String> answers = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://game/"); }
            public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("grant " + resources[0]); }
            public void deny() { answers.add("deny"); }
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(YLActivity.PERMISSION_REQUEST_CODE_SDK, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // The grant result goes straight to the activity's handler, which must answer the waiting
        // page request with grant and the audio resource.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[grant " + PermissionRequest.RESOURCE_AUDIO_CAPTURE + "]", answers.toString());
    }
}
