/*
 * Checks the rules the login pages rely on without starting the app. The RegExpUtil validators are
 * tried on sample phone numbers, passwords, usernames and card numbers. LocalDataProtection's
 * base64 cipher must round-trip and match a plain JDK AES cipher keyed with the backend's key.
 * MrAccountLoginLayout must route each error code to the right field warning or toast. It runs
 * under the Robolectric runner directly, not through AppTestBase, and uses only that class's
 * static view lookup.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.backend.BackendServer;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.utils.LocalDataProtection;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.view.login.MrAccountLoginLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The rules the login pages rest on: input formats, the password cipher, login error codes. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void inputFormats() {
        assertTrue(RegExpUtil.matchPhonenumber("13812345678"));
        assertFalse(RegExpUtil.matchPhonenumber("12812345678"));
        assertFalse(RegExpUtil.matchPhonenumber("1381234567"));
        // Symbols are allowed in passwords, while five characters or an embedded space are
        // rejected.
        assertTrue(RegExpUtil.matchPwd("a1!b2@"));
        assertFalse(RegExpUtil.matchPwd("abc12"));
        assertFalse(RegExpUtil.matchPwd("abc 123"));
        // A username may not start with a digit, and three characters are too few.
        assertTrue(RegExpUtil.matchUsername("tester_01"));
        assertFalse(RegExpUtil.matchUsername("1tester"));
        assertFalse(RegExpUtil.matchUsername("tes"));
        // A lowercase x is accepted as the last character.
        assertTrue(RegExpUtil.matchIdentityCardNum("110105199003071239"));
        assertTrue(RegExpUtil.matchIdentityCardNum("11010519491231002x"));
        // This number has the same length and shape as the accepted one and differs only in its
        // last character, so the validator checks more than the pattern.
        assertFalse(RegExpUtil.matchIdentityCardNum("110105199003071238"));
        assertFalse(RegExpUtil.matchIdentityCardNum("110105199013071235"));
        // Null returns false instead of throwing.
        assertFalse(RegExpUtil.matchIdentityCardNum(null));
    }

    @Test
    public void passwordCipherIsTheServersOne() throws Exception {
        LocalDataProtection protection = new LocalDataProtection();
        String sent = protection.encrypt_base64("密码abc123");
        assertEquals("密码abc123", protection.decrypt_base64(sent));
        // The client's ciphertext decrypts with a plain JDK AES/ECB/PKCS5Padding cipher keyed with
        // the ASCII bytes of BackendServer.AES_KEY, so both sides agree on the cipher, the base64
        // wrapping and UTF-8 text.
        Cipher server = Cipher.getInstance("AES/ECB/PKCS5Padding");
        server.init(Cipher.DECRYPT_MODE, new SecretKeySpec(BackendServer.AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
        assertEquals("密码abc123", new String(server.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
        // Empty input, and a base64 string that does not decrypt, both give null and not an
        // exception.
        assertNull(protection.encrypt_base64(""));
        assertNull(protection.decrypt_base64("bm90IGEgY2lwaGVy"));
    }

    @Test
    public void loginErrorCodesGoToTheirField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity is enough because the dialog and layout are built directly and init is
        // called by hand.
        MrLoginDialog dialog = new MrLoginDialog(activity, null);
        MrAccountLoginLayout layout = new MrAccountLoginLayout(dialog, activity);
        layout.init();
        View user = AppTestBase.view(dialog.getWindow().getDecorView(), "telbeno_login_user_et");
        View password = AppTestBase.view(dialog.getWindow().getDecorView(), "telbeno_login_pwd_et");

        // Code 107 goes to the password field's warning, and 106 goes to the username field's
        // warning.
        layout.onPresentError(1, new MrError(107, "密码错误"));
        assertEquals(text(activity, "telbeno_err_password_error"), warning(password));
        layout.onPresentError(1, new MrError(106, "账号不存在"));
        assertEquals(text(activity, "telbeno_err_account_no_exist"), warning(user));
        // Code 110 is shown as a toast; 3001 shows nothing, so the toast count stays at 1.
        layout.onPresentError(1, new MrError(110, "多次错误"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(text(activity, "telbeno_err_login_error_multi")));
        layout.onPresentError(1, new MrError(3001, "取消"));
        assertEquals(1, ShadowToast.shownToastCount());
        // Any other code is toasted as "code : message", for example "500 : 服务器错误".
        layout.onPresentError(1, new MrError(500, "服务器错误"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("500 : 服务器错误"));
    }

    /**
     * The string resource is resolved by name, so the expectation follows the app's own text.
     */
    private static String text(Activity activity, String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /**
     * This fails unless the warning row is visible, and otherwise returns the warning text.
     */
    private static String warning(View field) {
        View layout = AppTestBase.view(field, "telbeno_et_warning_layout");
        assertEquals(View.VISIBLE, layout.getVisibility());
        return ((TextView) AppTestBase.view(field, "telbeno_et_warning_tv")).getText().toString();
    }
}
