/*
 * Drives the SDK the way a player would: it logs in as a guest or a newly registered account,
 * waits for the floating ball, taps the ball to open the panel, opens the user centre from the
 * panel, and fills in its bind-phone and real-name pages. The panel is read from a static field of
 * FloatingWindowManager by reflection, so these helpers depend on that field's name. The helpers
 * build on one another in order: openUserCenter needs a logged-in ball, and bindPhone and realName
 * need the dialog it returns. Every wait goes through waitFor, so a step that never happens fails
 * under the label it names.
 */
package com.taltarex.client;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import java.lang.reflect.Field;

/**
 * Logs in through the login dialog and plays the floating ball, its panel and the user centre
 * pages the way a player taps them (helpers shared by the J13-J15 tests).
 */
public abstract class FloatingWindowTestBase extends AppTestBase {

    /** Guest login, then waits for the ball. */
    @Override
    protected void loginAsGuest() {
        super.loginAsGuest();
        // The ball appears only after login reaches the floating-window manager, so the later
        // helpers can rely on it being there.
        waitFor("floating ball", () -> floatingBall() != null);
    }

    /** Login() from the page, then 注册 → 其他方式注册: username, password twice, 注册; waits for onLogin and the ball. */
    protected void registerAccount(String username, String password) {
        sdk().Login();
        // Both conditions are needed because latestDialog may still be an earlier dialog; the
        // register link shows that the login dialog's chooser page is up before any click.
        waitFor("login dialog", () -> latestDialog() != null
                && view(latestDialog().getWindow().getDecorView(), "account_register_tv") != null);
        Dialog login = latestDialog();
        find(login, "account_register_tv").performClick();
        find(login, "telbeno_phone_register_other_ways_btn").performClick();
        type(login, "telbeno_account_register_username_et", username);
        type(login, "telbeno_account_register_pwd_et", password);
        type(login, "telbeno_account_register_confirm_pwd_et", password);
        find(login, "telbeno_account_register_btn").performClick();
        // This waits for the page's onLogin callback before the ball, because the ball appears
        // only once the login has succeeded.
        awaitScript("onLogin");
        waitFor("floating ball", () -> floatingBall() != null);
    }

    /** The panel ("bigWindow") FloatingWindowManager has on screen, or null. */
    protected static View windowView(String field) {
        try {
            // getDeclaredField with setAccessible reaches a private static field, and get(null)
            // works only because that field is static; a renamed field shows up as an
            // AssertionError rather than as null.
            Field f = FloatingWindowManager.class.getDeclaredField(field);
            f.setAccessible(true);
            return (View) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the ball (press and release on the spot) and returns the panel it opens. */
    protected View openPanel() {
        waitFor("floating ball", () -> floatingBall() != null);
        View ball = floatingBall();
        // Both events share one down time, and the up event is stamped 50 ms later at the same
        // point (10, 10), so the ball sees a short tap and not a drag.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("panel", () -> windowView("bigWindow") != null);
        return windowView("bigWindow");
    }

    /** (Ball →) panel → 用户中心; returns the user centre dialog once its mine page shows the user. */
    protected Dialog openUserCenter() {
        // An open panel is reused instead of tapping the ball again.
        View panel = windowView("bigWindow") != null ? windowView("bigWindow") : openPanel();
        view(panel, "floating_big_user_center").performClick();
        Dialog center = latestDialog();
        // An empty user id means the mine page has not shown the user yet.
        waitFor("mine page", () -> text(center, "user_center_userId").length() > 0);
        return center;
    }

    /** Taps the field's "get code" button and returns the code the backend sent to the phone. */
    protected String requestCode(Dialog dialog, String idName, String phone) {
        // Counting the SMS log before the tap means the wait below only passes on a new send, so a
        // code from an earlier request is not mistaken for this one.
        int sent = backend.getSmsLog().size();
        view(find(dialog, idName), "telbeno_et_code_btn").performClick();
        waitFor("sms code", () -> backend.getSmsLog().size() > sent);
        return backend.getLastSmsCode(phone);
    }

    /** Mine → 账号安全 → bind page: phone, code, 确定; waits for the bind success page. */
    protected void bindPhone(Dialog center, String phone) {
        find(center, "user_center_account_safe_item").performClick();
        type(center, "telbeno_bind_phone_et", phone);
        // requestCode runs before type, so the code field gets the code that was just sent to this
        // phone.
        type(center, "telbeno_bind_code_et", requestCode(center, "telbeno_bind_code_et", phone));
        find(center, "bind_confirm_btn").performClick();
        waitFor("bind success page", () -> find(center, "telbeno_binded_phone_num_tv") != null);
    }

    /** Mine → 实名 → real-name page: name, id card, 确定; waits for the success page. */
    protected void realName(Dialog center, String name, String idCard) {
        find(center, "user_center_real_name_item").performClick();
        waitFor("real-name page", () -> find(center, "real_name_et") != null);
        type(center, "real_name_et", name);
        type(center, "identity_card_num_et", idCard);
        find(center, "ok_btn").performClick();
        waitFor("real-name success page", () -> find(center, "telbeno_real_name_tv") != null);
    }

}
