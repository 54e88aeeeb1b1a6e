/*
 * Starts the app under the Xiaomi application class with Xiaomi meta-data and logs in through the
 * SDK. It checks that one channel login reached the backend and that the resulting account is
 * stored locally. It then walks the upgrade dialog, which the backend offers because
 * setChannelNeedUpBind is set to 1. The phone is bound with a code fixed in advance, so the test
 * types it without reading any message. The walk ends with an upBind request that names the
 * logged-in uid.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.telbeno.MrAdApplication;
import com.telbeno.misdk.MrXiaomiApplication;
import com.telbeno.misdk.dialog.YsdkAccountUpgradeDialog;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J19: the Xiaomi build logs in through Mi and upgrades the channel account when the server asks. */
@Config(application = MrXiaomiApplication.class)
public class XiaomiLoginTest extends AppTestBase {

    /** The Xiaomi build's meta-data; the application reads it when it starts. */
    static void xiaomiBuild() {
        Application app = RuntimeEnvironment.getApplication();
        setMeta("Mr_PLATFORM", "_xiaomi");
        setMeta("XIAOMI_APP_ID", "_2882303761500000000");
        setMeta("XIAOMI_APP_KEY", "_5000000000000");
        // onCreate runs after the meta-data is set, so the application starts from these values.
        app.onCreate();
    }

    @Test
    public void miLoginLogsInOnTheBackendAndUpgradesTheAccount() {
        xiaomiBuild();
        // The stored value began with an underscore, and the expected id lacks it, so the prefix
        // is dropped on reading.
        assertEquals("2882303761500000000", MrXiaomiApplication.appInfo.getAppId());
        assertSame(RuntimeEnvironment.getApplication(), MrAdApplication.getInstance());
        // Both switches must be set before startApp and Login, because the channel login answer
        // and the first code issued depend on them.
        backend.setChannelNeedUpBind("1");
        backend.setNextSmsCode("246810");
        startApp();

        sdk().Login();
        // The answer sits in the script as an escaped JSON string, hence the backslash before the
        // quote; result 0 is expected here.
        assertTrue(awaitScript("onLogin").contains("result\\\":0"));
        assertEquals(1, backend.getReceived("ac=channelLogin").size());
        String uid = SharedPreferenceUtil.getUserId(activity);
        // The first stored entry must match the uid and password the SDK kept in shared
        // preferences.
        MrUserInfoDbHelper.AccountInfoEntity stored = new MrUserInfoDbHelper(activity).getAllAccountInfo().get(0);
        assertEquals(uid, stored.getUid());
        assertEquals(SharedPreferenceUtil.getPassword(activity), stored.getPassword());

        // upgrade → select the account → bind a phone → success → enter the game
        Dialog upgrade = awaitDialog(YsdkAccountUpgradeDialog.class);
        click(upgrade, "upgrade_btn");
        click(upgrade, "sel_account_next_btn");
        View phone = find(upgrade, "telbeno_bind_phone_et");
        ((EditText) view(phone, "telbeno_et")).setText("13912345678");
        view(find(upgrade, "telbeno_bind_code_et"), "telbeno_et_code_btn").performClick();
        waitFor("sms code", () -> "246810".equals(backend.getLastSmsCode("13912345678")));
        ((EditText) view(find(upgrade, "telbeno_bind_code_et"), "telbeno_et")).setText("246810");
        click(upgrade, "bind_confirm_btn");
        waitFor("upgrade success", () -> find(upgrade, "enter_game_btn") != null);
        java.util.List<com.telbeno.backend.BackendServer.Received> binds = backend.getReceived("ac=bindPhone");
        // The last bindPhone request is checked, so earlier tries don't matter; it must carry the
        // preset code.
        assertEquals("246810", binds.get(binds.size() - 1).params.get("code"));
        click(upgrade, "enter_game_btn");
        waitFor("upBind", () -> !backend.getReceived("ac=upBind").isEmpty());
        // The uids value ends with a comma even for one account; a uid of 100001 is sent as
        // "100001,".
        assertEquals(uid + ",", backend.getReceived("ac=upBind").get(0).params.get("uids"));
        assertFalse(upgrade.isShowing());
    }
}
