/*
 * Checks role reporting across a restart. A create record is uploaded with the guest's user id.
 * With the backend stopped, a level-up record for the same role stays in the local database, read
 * by pending() as rows with status "1". After the activity is destroyed and a new backend is
 * started, startApp's init resends the pending role with a valid sign.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telbeno.backend.BackendServer;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J11: the page reports its role; an upload that fails is sent again when the SDK next starts. */
public class RoleReportTest extends AppTestBase {

    @Test
    public void roleIsStoredAndUploadedAndAFailedUploadIsResentOnTheNextInit() throws Exception {
        startApp();
        loginAsGuest();
        String uid = SharedPreferenceUtil.getUserId(activity);

        sdk().LogRole(role("r1", "5", "create"));
        // Both conditions are needed: the upload arriving and no row left pending show that the
        // stored status changed after success.
        waitFor("role upload", () -> !backend.getReceived("ct=role").isEmpty() && pending().isEmpty());
        BackendServer.Received sent = backend.getReceived("ct=role").get(0);
        assertEquals("r1", sent.params.get("roleid"));
        assertEquals(uid, sent.params.get("userid"));
        assertEquals("勇者", sent.params.get("role_name"));

        // the server can't be reached: the role, now a level up, stays pending with its new values
        backend.stop();
        sdk().LogRole(role("r1", "6", "levelup"));
        // With the server down there is no answer to wait for, so the test just lets 1.5 s pass
        // for the failed attempt to settle.
        long end = System.currentTimeMillis() + 1500;
        waitFor("failed upload", () -> System.currentTimeMillis() > end);
        // The first pending row carries the level-up values (level 6, type levelup), not the
        // earlier create record.
        assertEquals("r1", pending().get(0).getRoleid());
        assertEquals("6", pending().get(0).getRoleLevel());
        assertEquals("levelup", pending().get(0).getType());

        // the app ends and starts again with the server back: init sends the pending role
        controller.pause().stop().destroy();
        // The new BackendServer gets a new address, so the stored API host and domain list are
        // rewritten before startApp; otherwise init would call the stopped server.
        backend = new BackendServer();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.saveApiHost(app, backend.start());
        SharedPreferenceUtil.saveNetDomain(app, "[\"" + backend.getBaseUrl() + "\"]");
        startApp();
        waitFor("resend", () -> !backend.getReceived("ct=role").isEmpty() && pending().isEmpty());
        BackendServer.Received resent = backend.getReceived("ct=role").get(0);
        assertEquals("r1", resent.params.get("roleid"));
        // Level 6 shows that the resend uses the latest stored values.
        assertEquals("6", resent.params.get("role_level"));
        assertEquals(uid, resent.params.get("userid"));
        assertTrue(resent.signValid);
    }

    private List<MrRoleEntity> pending() {
        // A fresh helper on the application context reads the database, so the rows survive the
        // activity being destroyed.
        return new MrUserInfoDbHelper(RuntimeEnvironment.getApplication()).getUserRoleListByStatus("1");
    }

    /**
     * Values are concatenated without escaping, so arguments must not contain quotes or
     * backslashes.
     */
    private static String role(String roleId, String level, String type) {
        return "{\"roleId\":\"" + roleId + "\",\"serverId\":\"s1\",\"serverName\":\"一服\",\"roleName\":\"勇者\","
                + "\"roleLevel\":\"" + level + "\",\"roleVipLevel\":\"1\",\"roleFightValue\":\"900\",\"roleBalance\":10,"
                + "\"partyName\":\"无\",\"type\":\"" + type + "\"}";
    }
}
