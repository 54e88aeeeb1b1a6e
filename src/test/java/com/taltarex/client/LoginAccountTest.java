/*
 * Runs one account through register and login. Empty register fields show errors and send nothing,
 * and a valid registration logs in. After logout, the account page comes up prefilled with the
 * stored password. A wrong password shows the password error and fires no new onLogin. Going back
 * and reopening the page restores the stored password with no error, and that login is the second
 * onLogin.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.telbeno.sdk.dialog.MrLoginDialog;

import org.junit.Test;

/**
 * J5: an account registered on the register page logs in; later the account login page prefilled
 * with it shows the wrong-password error, and when the page is built again the stored password
 * comes back without that stale error (issue 8 item 7), and logs in.
 */
public class LoginAccountTest extends AppTestBase {

    @Test
    public void registerThenWrongAndRightPassword() {
        startApp();
        sdk().Login();
        Dialog login = awaitDialog(MrLoginDialog.class);
        click(login, "account_register_tv");
        click(login, "telbeno_phone_register_other_ways_btn");

        // With both fields empty, both field errors show, and the empty ac=register log shows the
        // check happened before any request.
        click(login, "telbeno_account_register_btn");
        assertTrue(errorShown(login, "telbeno_account_register_username_et"));
        assertTrue(errorShown(login, "telbeno_account_register_pwd_et"));
        assertTrue(backend.getReceived("ac=register").isEmpty());

        type(login, "telbeno_account_register_username_et", "tester01");
        type(login, "telbeno_account_register_pwd_et", "abc12345");
        type(login, "telbeno_account_register_confirm_pwd_et", "abc12345");
        click(login, "telbeno_account_register_btn");
        assertTrue(awaitScript("onLogin").contains("tester01"));

        sdk().Logout();
        awaitScript("onLogout");
        sdk().Login();
        Dialog again = awaitDialog(MrLoginDialog.class);
        click(again, "account_login_tv");
        // Each field is a compound view, and the EditText inside it has the id telbeno_et.
        EditText password = view(find(again, "telbeno_login_pwd_et"), "telbeno_et");
        assertEquals("abc12345", password.getText().toString());

        password.setText("wrong123");
        click(again, "telbeno_login_button");
        waitFor("password error", () -> errorShown(again, "telbeno_login_pwd_et"));
        TextView error = view(find(again, "telbeno_login_pwd_et"), "telbeno_et_warning_tv");
        // The expected text is looked up from the app's string resource by name, so it follows
        // whatever the resource holds.
        assertEquals(activity.getString(activity.getResources().getIdentifier("telbeno_err_password_error", "string",
                activity.getPackageName())), error.getText().toString());
        // The count stays at 1 because the rejected password fired no onLogin.
        assertEquals(1, count("onLogin"));

        // Going back and reopening the account page rebuilds it, and the next lines check that
        // this brings back the password without the error.
        click(again, "telbeno_title_back_img");
        click(again, "account_login_tv");
        password = view(find(again, "telbeno_login_pwd_et"), "telbeno_et");
        assertEquals("abc12345", password.getText().toString());
        assertFalse(errorShown(again, "telbeno_login_pwd_et"));
        click(again, "telbeno_login_button");
        awaitCount("onLogin", 2);
    }
}
