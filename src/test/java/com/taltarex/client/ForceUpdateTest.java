/*
 * Tests the forced-update path. The backend flags a forced update, so starting MainActivity stops
 * at the update dialog. The update button opens the APK URL in a browser; tapping the progress bar
 * downloads through DownloadService, whose binder is wired in before the activity starts, and the
 * download ends in an installer intent and a completion notification. The exit button ends the app
 * with status 0. A second test starts a download to an unreachable address, checks the failure
 * toast, and then downloads from the real URL.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telbeno.sdk.dialog.MrUpdateAPKDialog;
import com.telbeno.sdk.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** J4: a forced update stops init at the update dialog; its bar downloads through DownloadService into the installer. */
public class ForceUpdateTest extends AppTestBase {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** Robolectric hands a bound connection only the binder it is given: it comes from the real service. */
    private static ServiceController<DownloadService> downloadServiceForBinding() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadService.class);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, bind).create();
        // The bind intent is mapped to the component and to the binder from onBind, so a
        // bindService call with an equal intent gets that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), service.get().onBind(bind));
        return service;
    }

    @Test
    public void updateDialogDownloadsAndInstalls() {
        backend.setForceUpdate(true);
        ServiceController<DownloadService> service = downloadServiceForBinding();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Dialog dialog = awaitDialog(MrUpdateAPKDialog.class);
        assertTrue(dialog.isShowing());
        String apkUrl = backend.getBaseUrl() + "/download/update.apk";
        TextView content = (TextView) find(dialog, "update_notification_tv");
        assertEquals("发现新版本，请更新后继续游戏", content.getText().toString());

        find(dialog, "btn_updata").performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(apkUrl, browser.getDataString());

        find(dialog, "update_rxprogressbar").performClick();
        // The download runs asynchronously, so peek waits without consuming the intent; the next
        // line then takes it.
        waitFor("installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        // The installer intent's data path is the downloaded file, so its length checks that the
        // size shown as 下载(nB) matches the bytes actually written.
        File apk = new File(install.getData().getPath());
        TextView sizeText = (TextView) find(dialog, "update_downOrpause_tv");
        assertEquals("the whole file announced by the backend", "下载(" + apk.length() + "B)", sizeText.getText().toString());
        NotificationManager notifications = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // After the download finishes, notification id 1 is expected to carry the completed title
        // and the 100% text.
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("100%", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // exitStatusOf captures the exit status that the exit button requests; a status of 0
        // together with isFinishing shows a normal exit.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> find(dialog, "btn_exit").performClick()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadIsReportedAndCanStartAgain() {
        backend.setForceUpdate(true);
        ServiceController<DownloadService> service = downloadServiceForBinding();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        awaitDialog(MrUpdateAPKDialog.class);
        // The binder is taken straight from onBind because the test calls start itself and does
        // not go through the dialog.
        DownloadService.ServiceBinder binder = (DownloadService.ServiceBinder) service.get().onBind(null);

        // Port 1 on loopback gives an address the download cannot reach; the second start on the
        // same binder shows that a failed download does not block a new one.
        binder.start("http://127.0.0.1:1/download/update.apk");
        waitFor("failure shown", () -> String.valueOf(latestToast()).endsWith("下载失败，请重试"));
        binder.start(backend.getBaseUrl() + "/download/update.apk");
        waitFor("installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(APK_TYPE, shadowOf(activity).getNextStartedActivity().getType());
    }
}
