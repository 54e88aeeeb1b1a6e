/*
 * Drives SMS-code login. From the chooser it opens the code page and follows the terms link to a
 * WebView page, which loads after an ac=protocol request. It then goes back, requests a code for
 * the phone, types the code the backend recorded, and logs in. The phone shows up in onLogin, and
 * the backend then has a uid for it.
 */
package com.taltarex.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.telbeno.sdk.dialog.MrLoginDialog;

import org.junit.Test;

/**
 * J5: SMS code login from the chooser: the terms page opens from the terms link and goes back,
 * the code is sent to the phone, and the code logs the phone in.
 */
public class LoginCodeTest extends AppTestBase {

    @Test
    public void smsCodeLogsThePhoneIn() {
        String phone = "13812345678";
        startApp();
        sdk().Login();
        Dialog login = awaitDialog(MrLoginDialog.class);
        click(login, "msg_code_login_btn");

        view(find(login, "telbeno_code_login_term"), "telbeno_term_tv").performClick();
        // The terms WebView must exist and have loaded a URL before the backend log is checked.
        waitFor("terms page", () -> {
            WebView terms = view(login.getWindow().getDecorView(), "telbeno_term_content_wv");
            return terms != null && shadowOf(terms).getLastLoadedUrl() != null;
        });
        assertTrue(backend.getReceived("ac=protocol").size() > 0);
        click(login, "telbeno_title_back_img");

        type(login, "telbeno_phone_login_phone_et", phone);
        view(find(login, "telbeno_phone_login_code_et"), "telbeno_et_code_btn").performClick();
        // This polls until the backend has recorded a code for this phone, because sending happens
        // asynchronously.
        waitFor("sms code", () -> backend.getLastSmsCode(phone) != null);
        type(login, "telbeno_phone_login_code_et", backend.getLastSmsCode(phone));
        click(login, "telbeno_code_login_btn");

        assertTrue(awaitScript("onLogin").contains(phone));
        assertNotNull(backend.findUid(phone));
    }
}
