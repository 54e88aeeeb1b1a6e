/*
 * Has the page download an update file from the backend, expecting progress scripts for state 0
 * and state 1. It then installs the file through an ACTION_INSTALL_PACKAGE intent started for a
 * result, feeds back RESULT_OK and waits for the script that reports it. Last, it reads a zip
 * entry comment through the interface.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taltarex.h5.Define;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J24: the page downloads an update, installs it and reads a zip comment. */
public class DownloadInstallTest extends AppTestBase {

    @Test
    public void pageDownloadsAndInstallsAnUpdate() throws Exception {
        startApp();
        backend.setForceUpdate(true);
        File apk = new File(activity.getFilesDir(), "update.apk");
        android().Download(backend.getBaseUrl() + "/download/update.apk", apk.getPath());
        // The JSON sits escaped inside a JS string in the script, hence the backslashes around
        // state; the wait is for state 1, and an onDownloadProgress script with state 0 must also
        // have been sent.
        awaitScript("\\\"state\\\":1");
        assertTrue(scripts().stream().anyMatch(s -> s.contains("onDownloadProgress") && s.contains("\\\"state\\\":0")));
        assertTrue(apk.length() > 0);

        assertTrue(android().InstallApk(apk.getPath()));
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Define.REQ_INSTALL_APK, install.requestCode);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, null);
        // -1 is the value of Activity.RESULT_OK, so the page is given the activity's result code
        // as it came in.
        awaitScript("JS_Android.CallFunc(\"onInstallApk\", -1)");

        File zip = new File(activity.getFilesDir(), "res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("version.txt"));
            out.write("2".getBytes("UTF-8"));
            out.closeEntry();
            // ZipOutputStream writes the comment in UTF-8, and it must come back unchanged.
            out.setComment("版本 2.0.1");
        }
        assertEquals("版本 2.0.1", android().GetZipEntryComment(zip.getPath()));
    }
}
