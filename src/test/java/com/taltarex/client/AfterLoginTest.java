/*
 * Plays one guest login through to its end against the local BackendServer. A notice is registered
 * first, the app starts, and the guest logs in. The test then waits for the floating ball and for
 * the realname_state and getNotice queries before it handles any dialog. The bind warning is
 * dismissed first. The real-name form and the notice can then come in either order, so a two-pass
 * loop takes whichever one is showing. The backend's log of received requests is the record that
 * proves what was submitted.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbeno.backend.BackendServer;
import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.dialog.MrGameBroadcastDialog;
import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.realname.MrRealnamePresent;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * J7: after a guest login the floating ball shows, then the queued dialogs one by one: the
 * bind-phone warning, the real-name form (error, then submit) and the notice with "don't show again".
 */
public class AfterLoginTest extends AppTestBase {

    @Test
    public void loginShowsBallAndQueuedDialogs() {
        String notice = "<p style=\"color:#c00\">停服维护公告，补偿100%到账</p>";
        // The notice is added before startApp so the getNotice query made after login can return
        // it; the returned id is what hideNotice must carry later.
        String noticeId = backend.addNotice(notice);
        startApp();
        loginAsGuest();
        waitFor("floating ball", () -> floatingBall() != null);
        // Both queries must have reached the backend before any dialog is looked for, and the
        // extra 500 ms of looper time lets their answers be handled.
        waitFor("real-name and notice queries", () -> !backend.getReceived("ac=realname_state").isEmpty()
                && !backend.getReceived("ac=getNotice").isEmpty());
        idle(500);

        // The bind warning is shown first; continuing past it is what lets the next dialog come
        // up.
        click(awaitDialog(MrBindDialog.class), "telbeno_continue_game_btn");
        // Two passes, one for the real-name form and one for the notice, in an order the test does
        // not fix; each pass takes the newest showing dialog of either type.
        for (int i = 0; i < 2; i++) {
            Dialog dialog = awaitDialog(MrRealNameDialog.class, MrGameBroadcastDialog.class);
            if (dialog instanceof MrRealNameDialog) {
                type(dialog, "telbeno_real_name_et", "张三");
                // This number has 17 digits, one short of 18, so the form must show the length
                // error and send nothing, and realnameSubmits stays 0.
                type(dialog, "telbeno_identity_card_num_et", "11010519900307123");
                click(dialog, "telbeno_real_name_ok_btn");
                TextView error = (TextView) find(dialog, "telbeno_authentication_error_tv");
                assertEquals("身份证需为18位", error.getText().toString());
                assertEquals(0, realnameSubmits());
                // The 18-digit number passes the length check, so the form submits once and then
                // closes.
                type(dialog, "telbeno_identity_card_num_et", "110105199003071239");
                click(dialog, "telbeno_real_name_ok_btn");
                waitFor("real name done", () -> !dialog.isShowing());
                assertEquals(1, realnameSubmits());
            } else {
                assertEquals(notice, shownHtml((WebView) find(dialog, "telbeno_broadcast_dialog_webview")));
                ((CheckBox) find(dialog, "is_show_next_time")).setChecked(true);
                click(dialog, "telbeno_broadcast_confirm");
                waitFor("hide notice", () -> !backend.getReceived("ac=hideNotice").isEmpty());
                assertEquals(noticeId, backend.getReceived("ac=hideNotice").get(0).params.get("id"));
            }
        }
        assertTrue((floatingBall() != null));

        // an answer that comes once no form is attached goes nowhere
        boolean[] answered = new boolean[1];
        // A presenter built here has no form attached; its overrides run the normal handlers and
        // then set the flag, so the wait below shows that the answer reached it.
        new MrRealnamePresent(activity) {
            @Override
            public void onModelSuccess(ResponseData data) {
                super.onModelSuccess(data);
                answered[0] = true;
            }

            @Override
            public void onModelFail(MrError error) {
                super.onModelFail(error);
                answered[0] = true;
            }
        }.doRealnameAuth(SharedPreferenceUtil.getUserId(activity), "", "110105199003071239", "张三");
        waitFor("late real-name answer", () -> answered[0]);
    }

    /** The HTML a web view was given through loadData, read as the web view reads its data URL. */
    static String shownHtml(WebView page) {
        ShadowWebView.LoadData data = shadowOf(page).getLastLoadData();
        // A base64 payload is decoded as UTF-8. Otherwise the data is percent-decoded and
        // everything after '#' is dropped, as a data URL treats that part as a fragment.
        return "base64".equals(data.encoding) ? new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.decode(data.data.split("#")[0]);
    }

    private int realnameSubmits() {
        int n = 0;
        // Only URLs that end in ac=realname are counted, so realname_state requests among those
        // returned are not taken for submissions.
        for (BackendServer.Received received : backend.getReceived("ac=realname")) {
            if (received.url.endsWith("ac=realname")) n++;
        }
        return n;
    }
}
