/*
 * Logs in as a guest and checks that a token is stored and the floating ball is shown. It then
 * calls Logout and checks that the page hears onLogout with result 0, the ball goes away and the
 * stored token is empty.
 */
package com.taltarex.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.telbeno.sdk.utils.MrLoginTokenUtil;

import org.junit.Test;

/**
 * J9: Logout from the page after a guest login: onLogout back to the page, the token cleared and
 * the floating ball removed.
 */
public class LogoutTest extends AppTestBase {

    @Test
    public void logoutClearsTokenAndBall() {
        startApp();
        loginAsGuest();
        waitFor("floating ball", () -> floatingBall() != null);
        assertFalse(TextUtils.isEmpty(MrLoginTokenUtil.getToken(activity)));

        sdk().Logout();
        // The answer reaches the page as an escaped JSON string inside the script, so the quote in
        // the match is preceded by backslashes.
        assertTrue(awaitScript("onLogout").contains("result\\\":0"));
        waitFor("ball removed", () -> !(floatingBall() != null));
        assertTrue(TextUtils.isEmpty(MrLoginTokenUtil.getToken(activity)));
    }
}
