/*
 * Runs an account through the user centre. It checks the panel items and the mine page, and that
 * modifying the password without a phone sends the player to binding first. After binding, every
 * stored account keeps its password and a fresh login still works. modifyPassword then changes the
 * password through an SMS code, restoring the code countdown on return. Last, with a second
 * account logged in, a reset of the first account's phone and a late bind-code answer must leave
 * the current password and other stored rows alone.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.present.bind.MrBindPhonePresent;
import com.telbeno.sdk.present.login.MrFindPwdPresent;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;

/**
 * J13: ball → panel → user centre: mine page, bind phone (the player keeps their password), modify
 * password (issue 8 item 6), which changes only the stored password of the phone's own account.
 */
public class UserCenterPasswordTest extends FloatingWindowTestBase {

    @Test
    public void ballOpensUserCentreWhereThePlayerBindsAPhoneAndChangesThePassword() {
        startApp();
        backend.addMessage(1, "系统公告", "维护通知", "<p>今晚维护</p>");
        registerAccount("player01", "secret01");

        View panel = openPanel();
        // Each item's name is the assertion message, so a failure says which panel entry was
        // hidden.
        for (String item : new String[] {"floating_big_user_center", "floating_big_customer_service", "floating_big_vip_open"}) {
            assertEquals(item, View.VISIBLE, view(panel, item).getVisibility());
        }
        Dialog center = openUserCenter();
        assertEquals(backend.findUid("player01"), text(center, "user_center_userId"));
        assertEquals("player01", text(center, "user_center_username"));
        // The red dot depends on the message added before registration and appears asynchronously.
        waitFor("red dot", () -> find(center, "news_red_dot").getVisibility() == View.VISIBLE);

        // no phone yet: 修改密码 sends the player to binding first
        find(center, "user_center_modify_password_item").performClick();
        // The modify click opened the bind page instead, which is why its confirm button is found.
        assertNotNull(find(center, "bind_confirm_btn"));
        find(center, "user_center_bind_back").performClick();
        bindPhone(center, "13800138000");
        // Only the prefix is checked, so the success page may mask the rest of the number.
        assertTrue(text(center, "telbeno_binded_phone_num_tv"), text(center, "telbeno_binded_phone_num_tv").startsWith("13"));
        find(center, "user_center_bind_phone_success_back").performClick();
        waitFor("phone on mine page", () -> "13800138000".equals(text(center, "user_center_username")));

        // the bind keeps the player's own password: in the stored accounts, and for the next login
        for (MrUserInfoDbHelper.AccountInfoEntity stored : new MrUserInfoDbHelper(activity).getAllAccountInfo()) {
            // After binding, every stored account row must keep secret01 and hold the new phone.
            assertEquals("secret01", stored.getPassword());
            assertEquals("13800138000", stored.getPhone());
        }
        sdk().Logout();
        awaitScript("onLogout");
        // Logging in again with the old password shows that the bind left the server-side password
        // alone.
        sdk().Login();
        Dialog login = awaitDialog(MrLoginDialog.class);
        click(login, "account_login_tv");
        type(login, "telbeno_login_user_et", "player01");
        type(login, "telbeno_login_pwd_et", "secret01");
        click(login, "telbeno_login_button");
        // The count of 2 counts the login after registration plus this one.
        awaitCount("onLogin", 2);
        modifyPassword(openUserCenter());
        // After modifyPassword, the saved password for the logged-in account is the new one.
        assertEquals("newpass88", SharedPreferenceUtil.getPassword(activity));

        // another account on the device: a reset of player01's phone leaves its password alone, and
        // a bind code answered after its page has gone crashes nothing
        sdk().Logout();
        // This is the second logout of the test, so it waits for two onLogout scripts.
        awaitCount("onLogout", 2);
        registerAccount("player02", "secret02");
        MrFindPwdPresent reset = new MrFindPwdPresent(activity);
        // The SMS log size is taken first so the wait notices only the code sent for this reset.
        int sent = backend.getSmsLog().size();
        reset.doRequireCode("13800138000");
        waitFor("reset code", () -> backend.getSmsLog().size() > sent);
        // The reset request is not awaited here; the 1.5 s pause below covers it and the bind-code
        // answer.
        reset.doFindPwd("13800138000", backend.getLastSmsCode("13800138000"), "other999");
        // This presenter has no view attached when its answer arrives; the test only requires that
        // nothing fails.
        new MrBindPhonePresent(activity).obtainPhoneCode(SharedPreferenceUtil.getUserId(activity), "13900139000");
        long end = System.currentTimeMillis() + 1500;
        waitFor("answers", () -> System.currentTimeMillis() > end);
        assertEquals(2, backend.getReceived("ac=findpsw").size());
        // The reset targeted player01's phone, so the logged-in player02 keeps secret02.
        assertEquals("secret02", SharedPreferenceUtil.getPassword(activity));
        for (MrUserInfoDbHelper.AccountInfoEntity stored : new MrUserInfoDbHelper(activity).getAllAccountInfo()) {
            // player01's row has newpass88 from modifyPassword, while every other row must hold
            // secret02.
            assertEquals(stored.getUsername(), "player01".equals(stored.getUsername()) ? "newpass88" : "secret02", stored.getPassword());
        }
    }

    /**
     * Expects to start on the mine page with the phone 13800138000 bound; it leaves the centre on
     * the mine page and one findpsw request recorded.
     */
    private void modifyPassword(Dialog center) {
        find(center, "user_center_modify_password_item").performClick();
        // requestCode returns the code sent to the phone after tapping the code field's button.
        String code = requestCode(center, "telbeno_pwd_code_et", "13800138000");
        TextView codeButton = view(find(center, "telbeno_pwd_code_et"), "telbeno_et_code_btn");
        // The countdown is recognised by its text ending in "s".
        waitFor("countdown", () -> codeButton.getText().toString().endsWith("s"));
        // leave the page and come back: the countdown is restored on the code field's button
        find(center, "user_center_password_back").performClick();
        find(center, "user_center_modify_password_item").performClick();
        // On return the code field's button must still show a countdown such as "42s" and stay
        // disabled.
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("\\d+s"));
        assertFalse(codeButton.isEnabled());
        TextView phoneButton = view(find(center, "telbeno_pwd_phone_et"), "telbeno_et_code_btn");
        // The phone field has a button with the same id; it must not show the countdown.
        assertFalse(phoneButton.getText().toString(), phoneButton.getText().toString().matches("\\d+s"));

        type(center, "telbeno_pwd_code_et", code);
        type(center, "telbeno_pwd_resetpwd_et", "newpass88");
        find(center, "telbeno_pwd_reset_btn").performClick();
        // The toast is read through String.valueOf, so a missing toast gives "null" and the wait
        // keeps polling.
        waitFor("password changed", () -> String.valueOf(latestToast()).endsWith("密码修改成功"));
        assertNotNull(find(center, "user_center_modify_password_item"));
        // Exactly one findpsw request at this point, and it is signed; the outer test later
        // expects 2 after the reset.
        assertEquals(1, backend.getReceived("ac=findpsw").size());
        assertTrue(backend.getReceived("ac=findpsw").get(0).signValid);
    }
}
