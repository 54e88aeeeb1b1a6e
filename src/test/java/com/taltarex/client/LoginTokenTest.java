/*
 * Logs in as a guest so that a token is stored, then calls Login three more times. Left alone, the
 * welcome dialog logs in by token after the delay. Its switch link opens the login dialog, and no
 * token login follows. Back on a fresh welcome dialog, after an earlier switch, still logs in by
 * token. tokenLogins counts ac=login requests with type=token, which separates token logins from
 * the others.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telbeno.backend.BackendServer;
import com.telbeno.sdk.dialog.MrLoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * J6: with a stored token, Login shows the welcome dialog and logs in by the token after 3 s or on
 * back; its switch-account link opens the login dialog instead.
 */
public class LoginTokenTest extends AppTestBase {

    @Test
    public void storedTokenLogsInAgain() throws Exception {
        startApp();
        loginAsGuest();
        // The backend must have received the notice query before the test goes on to the next
        // Login.
        waitFor("notice query", () -> !backend.getReceived("ac=getNotice").isEmpty());

        Thread.sleep(600);
        sdk().Login();
        Dialog welcome = awaitWelcome();
        TextView name = view(welcome.getWindow().getDecorView(), "telbeno_sdk_tv_fastUserName");
        assertTrue(name.getText().toString().startsWith("欢迎您:"));
        assertEquals(0, tokenLogins());
        // idle(3000) lets the 3 s delay run; the second onLogin must then come from exactly one
        // token login.
        idle(3000);
        awaitCount("onLogin", 2);
        assertEquals(1, tokenLogins());

        Thread.sleep(600);
        sdk().Login();
        click(awaitWelcome(), "telbeno_sdk_tv_fastChangeAccount");
        awaitDialog(MrLoginDialog.class);
        // After the switch, the same wait produces no token login, and onLogin stays at 2.
        idle(3000);
        assertEquals(1, tokenLogins());
        assertEquals(2, count("onLogin"));

        // a switch chosen on the last welcome dialog is not the next one's: back on it logs in by the token
        Thread.sleep(600);
        sdk().Login();
        click(awaitWelcome(), "telbeno_sdk_tv_fastChangeAccount");
        Thread.sleep(600);
        sdk().Login();
        awaitWelcome().cancel();
        awaitCount("onLogin", 3);
        assertEquals(2, tokenLogins());
    }

    private Dialog awaitWelcome() {
        final Dialog[] hit = new Dialog[1];
        waitFor("welcome dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Every shown dialog is scanned, and the last one still showing with the user-name
                // view wins, so a newer welcome dialog is picked over an older one.
                if (dialog.isShowing() && view(dialog.getWindow().getDecorView(), "telbeno_sdk_tv_fastUserName") != null) {
                    hit[0] = dialog;
                }
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    private int tokenLogins() {
        int n = 0;
        for (BackendServer.Received received : backend.getReceived("ac=login")) {
            // Requests with no type, or with any other type, are not counted.
            if ("token".equals(received.params.get("type"))) n++;
        }
        return n;
    }
}
