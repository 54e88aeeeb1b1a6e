/*
 * Drives a guest's user center through three refusals against the test backend: a bind page sent
 * empty and then with a wrong code, a real-name form with a short id number, and the floating
 * panel's last button used before any role exists. The calls must run in order: startApp, then
 * loginAsGuest, then openUserCenter.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/** Rules under J13/J15: bind page field checks and wrong code, real-name id check, rebate without a role. */
public class UserCenterRulesTest extends FloatingWindowTestBase {

    @Test
    public void badInputIsRefusedWithItsMessageAndRebateNeedsARole() {
        startApp();
        loginAsGuest();
        Dialog center = openUserCenter();

        find(center, "user_center_account_safe_item").performClick();
        find(center, "bind_confirm_btn").performClick();
        assertEquals(View.VISIBLE, view(find(center, "telbeno_bind_phone_et"), "telbeno_et_warning_layout").getVisibility());
        assertEquals(View.VISIBLE, view(find(center, "telbeno_bind_code_et"), "telbeno_et_warning_layout").getVisibility());
        type(center, "telbeno_bind_phone_et", "13700137000");
        String code = requestCode(center, "telbeno_bind_code_et", "13700137000");
        // Types whichever of 000000 and 111111 differs from the issued code, so the bind always
        // carries a wrong code; an issued 000000 leads to typing 111111.
        type(center, "telbeno_bind_code_et", code.equals("000000") ? "111111" : "000000");
        find(center, "bind_confirm_btn").performClick();
        String wrongCode = activity.getString(activity.getResources().getIdentifier("telbeno_err_code", "string", activity.getPackageName()));
        waitFor("wrong code error", () -> wrongCode.equals(String.valueOf(
                ((android.widget.TextView) view(find(center, "telbeno_bind_code_et"), "telbeno_et_warning_tv")).getText())));
        // Only one bind request arrived, so the empty submit, which raised the field warnings,
        // sent nothing.
        assertEquals(1, backend.getReceived("ac=bind").size());
        find(center, "user_center_bind_back").performClick();

        find(center, "user_center_real_name_item").performClick();
        waitFor("real-name page", () -> find(center, "real_name_et") != null);
        type(center, "real_name_et", "张三");
        type(center, "identity_card_num_et", "1101051949");
        find(center, "ok_btn").performClick();
        assertTrue(latestToast(), latestToast().endsWith("身份证需为18位"));
        // The ten-digit id is refused on the page itself, so no realname request is sent.
        assertTrue(backend.getReceived().stream().noneMatch(r -> r.url.endsWith("ac=realname")));
        center.dismiss();

        // Takes the first child of the big view's last child; with no role yet, clicking it only
        // raises a toast.
        ViewGroup panelBox = (ViewGroup) view(openPanel(), "floating_big_view");
        ((ViewGroup) panelBox.getChildAt(panelBox.getChildCount() - 1)).getChildAt(0).performClick();
        assertTrue(latestToast(), latestToast().endsWith("请先进入区服！"));
    }
}
