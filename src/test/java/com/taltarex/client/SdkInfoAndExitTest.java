/*
 * Calls the SDK's info methods the way the page does. It checks that SetFloatXY before login fixes
 * where the floating ball appears. It also checks that the exit dialog's cancel leaves the
 * activity running, while confirm ends with exit status 0, captured by exitStatusOf.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J12: the SDK's info calls, the float start position and the exit dialog, asked by the page. */
public class SdkInfoAndExitTest extends AppTestBase {

    @Test
    public void pageReadsSdkInfoPlacesTheFloatAndGetsTheExitDialog() {
        // The OAID is stored before startApp, so GetOaid returns this value.
        SharedPreferenceUtil.saveOaid(RuntimeEnvironment.getApplication(), "oaid-7f3a");
        startApp();

        assertEquals("1001", sdk().GetGameId());
        assertEquals("oaid-7f3a", sdk().GetOaid());
        assertFalse(sdk().HasFunction("openVipPanel"));

        // the start position the page sets is where the ball appears after login
        sdk().SetFloatXY("{\"x\":0,\"y\":321}");
        loginAsGuest();
        waitFor("floating ball", () -> floatingBall() != null);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatingBall().getLayoutParams();
        // The position set before login must reach the ball's layout params unchanged: x 0, y 321.
        assertEquals(0, params.x);
        assertEquals(321, params.y);

        // the default channel has no exit dialog of its own, yet shows the SDK's on request
        assertFalse(sdk().HasExitDialog());
        // HasExitDialog is false, yet ShowExitDialog still shows an AlertDialog.
        sdk().ShowExitDialog();
        AlertDialog exit = (AlertDialog) awaitDialog(AlertDialog.class);
        assertEquals("确认退出游戏吗？", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // cancel keeps the game; confirm ends the process
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is run so the dismiss settles before isShowing and isFinishing are checked.
        idle(0);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        sdk().ShowExitDialog();
        AlertDialog again = (AlertDialog) awaitDialog(AlertDialog.class);
        // The positive click would end the process; exitStatusOf runs it and returns the exit
        // code, which must be 0.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
    }
}
