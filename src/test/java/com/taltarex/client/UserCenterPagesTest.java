/*
 * Walks the user centre pages after a guest login. Real name shows a success page, and the follow
 * page loads a QR bitmap requested with the guest's uid as scene. The message list opens a
 * gift-code message whose code is copied to the clipboard, and a system message shown as HTML.
 * Logout closes the centre and removes the ball. Last, a new activity's ball must be placed on
 * that activity's window token.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: user centre pages: real name + success page, follow WeChat QR, messages (copy gift code), logout. */
public class UserCenterPagesTest extends FloatingWindowTestBase {

    @Test
    public void userCentrePagesDoTheirMainActions() {
        startApp();
        // The notice is kept in a variable because the HTML shown later must contain it unchanged.
        String notice = "<p style=\"color:#c00\">维护补偿100%到账</p>";
        backend.addMessage(1, "维护公告", "维护补偿", notice);
        backend.addMessage(2, "新手礼包", "礼包码已发放", "GIFT-8888");
        loginAsGuest();
        Dialog center = openUserCenter();

        realName(center, "张三", "11010519491231002X");
        // Only the first character of the shown name is checked, so the page may hide the rest.
        assertTrue(text(center, "telbeno_real_name_tv"), text(center, "telbeno_real_name_tv").startsWith("张"));
        find(center, "user_center_realname_success_back").performClick();

        find(center, "user_center_wechat_item").performClick();
        FrameLayout qrFrame = (FrameLayout) find(center, "loading_Wx_code_frame_layout");
        ImageView qr = find(qrFrame, ImageView.class);
        waitFor("WeChat QR", () -> qr.getDrawable() instanceof BitmapDrawable);
        // The QR request's scene must be the uid the backend gave guest100001.
        assertEquals(backend.findUid("guest100001"), backend.getReceived("/code/unlimit").get(0).params.get("scene"));
        find(center, "user_center_follow_wx_back").performClick();

        find(center, "user_center_news_item").performClick();
        ListView list = (ListView) find(center, "user_center_news_list_view");
        waitFor("message list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 opens the gift message (id 2) and row 1 the notice (id 1), so the list puts
        // message 2 first.
        shadowOf(list).performItemClick(0);
        waitFor("gift code", () -> "GIFT-8888".equals(text(center, "activation_code_tv")));
        find(center, "copy_activation_code_btn").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        find(center, "user_center_message_detail_back").performClick();
        // Going back reloads the list, so the test waits for both rows again before clicking row
        // 1.
        waitFor("message list again", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        WebView page = (WebView) find(center, "telbeno_system_message_detail_webview");
        // getLastLoadData is checked for null first, then the HTML read through
        // AfterLoginTest.shownHtml must contain the notice.
        waitFor("system message", () -> shadowOf(page).getLastLoadData() != null && AfterLoginTest.shownHtml(page).contains(notice));
        find(center, "user_center_message_detail_back").performClick();
        find(center, "user_center_news_list_back").performClick();

        // The confirm dialog is taken as the newest dialog, so nothing else may open between this
        // click and the next line.
        find(center, "user_center_logout_item").performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitScript("onLogout");
        // onLogout reaching the page and the ball disappearing are both awaited before the
        // centre's state is checked.
        waitFor("ball removed", () -> floatingBall() == null);
        assertFalse(center.isShowing());

        // a later activity gets the ball on its own window
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingWindowManager.createSmallWindow(second);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatingBall().getLayoutParams();
        // The ball's layout params use the second activity's decor-view window token, so the ball
        // lives on that window.
        assertSame(second.getWindow().getDecorView().getWindowToken(), params.token);
    }
}
