/*
 * Drives the rebate centre end to end. A registered account uploads a role, binds a phone and
 * completes real name in the user centre, then opens the rebate dialog from the floating panel.
 * The test waits for a four-task list, receives the first task's reward and opens and closes the
 * rules dialog. It then exchanges the reward, expecting a customer-service activity start and a
 * request whose money is 200. Last, it shows the module on a second activity and checks that the
 * dialog is bound to that activity.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telbeno.sdk.modules.ModuleFactory;
import com.telbeno.sdk.modules.rebate.RebateModule;
import com.telbeno.sdk.ui.activity.CustomerServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J15: rebate icon on the panel (role, real name, phone) → task list, receive, activity rules, exchange. */
public class RebateCentreTest extends FloatingWindowTestBase {

    @Test
    public void rebateIconOpensTheTaskListWhereARewardIsReceivedAndExchanged() {
        startApp();
        registerAccount("player03", "secret03");
        sdk().LogRole("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleName\":\"小明\",\"roleLevel\":\"35\",\"type\":\"enterServer\"}");
        // The rebate dialog shows the role's name and level, so the role upload must reach the
        // backend before the panel is opened.
        waitFor("role upload", () -> !backend.getReceived("/api/role/").isEmpty());
        Dialog center = openUserCenter();
        bindPhone(center, "13900139000");
        find(center, "user_center_bind_phone_success_back").performClick();
        realName(center, "李四", "11010519491231002X");
        center.dismiss();

        ViewGroup panelBox = (ViewGroup) view(openPanel(), "floating_big_view");
        // The rebate icon is taken as the first child of the panel's last child, so this depends
        // on the rebate entry being laid out last.
        ViewGroup iconBox = (ViewGroup) panelBox.getChildAt(panelBox.getChildCount() - 1);
        ((ImageView) iconBox.getChildAt(0)).performClick();
        Dialog rebate = dialogWith("h_rebate_list_view");
        ListView tasks = (ListView) find(rebate, "h_rebate_list_view");
        // The adapter is set only once the task answer arrives, so the wait checks for null first;
        // the count of 4 ties the test to the backend's task list.
        waitFor("task list", () -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 4);
        assertEquals("小明", text(rebate, "h_rebate_info_role_name"));
        assertEquals("35级", text(rebate, "h_rebate_info_server_name_level"));

        // Row 0 receives that task's reward, and the wait ends only once the red bag value reads
        // exactly 200.
        shadowOf(tasks).performItemClick(0);
        waitFor("reward received", () -> "200".equals(text(rebate, "h_red_bag_value")));

        find(rebate, "h_rebate_activity_rule").performClick();
        Dialog rules = dialogWith("h_dialog_activity_tip");
        assertTrue(text(rules, "h_dialog_activity_tip"), text(rules, "h_dialog_activity_tip").startsWith("活动期间"));
        find(rules, "h_dialog_activity_ensure").performClick();

        find(rebate, "h_exchange_red_bag").performClick();
        Dialog exchange = dialogWith("h_dialog_exchange_ensure");
        // Before any option is picked, h_dialog_exchange_five and the confirm button are disabled;
        // clicking h_dialog_exchange_two is what lets confirm go through.
        assertFalse(find(exchange, "h_dialog_exchange_five").isEnabled());
        assertFalse(find(exchange, "h_dialog_exchange_ensure").isEnabled());
        RadioButton two = (RadioButton) find(exchange, "h_dialog_exchange_two");
        two.performClick();
        find(exchange, "h_dialog_exchange_ensure").performClick();
        Intent[] service = new Intent[1];
        // Started activities are popped until one targets CustomerServiceActivity, and other
        // intents are discarded; the one-element array lets the lambda keep the match.
        waitFor("customer service after exchange", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && CustomerServiceActivity.class.getName().equals(next.getComponent().getClassName())) {
                service[0] = next;
            }
            return service[0] != null;
        });
        // The first exchangeRebate request must carry money 200, the value received from the task
        // above; both dialogs must be closed by then.
        assertEquals("200", backend.getReceived("ac=exchangeRebate").get(0).params.get("money"));
        assertFalse(exchange.isShowing());
        assertFalse(rebate.isShowing());

        // opened again from another activity, the centre shows on that activity
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleFactory.getInstance().show(second, RebateModule.class);
        Dialog again = dialogWith("h_rebate_list_view");
        // ModuleFactory.show must build the dialog on the activity passed in, so the dialog
        // context's base is the second activity, not the one startApp made.
        assertSame(second, ((ContextWrapper) again.getContext()).getBaseContext());
    }

    /** The latest dialog once it holds the view (rebate dialogs build their content when attached). */
    private Dialog dialogWith(String idName) {
        // Polls until the newest dialog holds the view, then reads latestDialog again and returns
        // whichever dialog is newest at that moment.
        waitFor(idName, () -> find(latestDialog(), idName) != null);
        return latestDialog();
    }
}
