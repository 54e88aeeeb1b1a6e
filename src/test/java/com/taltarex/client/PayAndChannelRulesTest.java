/*
 * Plain unit checks, with no app started. They cover the pay entity's isValid rule and the parsing
 * of channel login, pay-status and order answers from JSON strings, including missing fields and
 * bodies that are not JSON.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.common.entity.response.ThirdResponsePayStatusData;
import com.telbeno.sdk.entity.MrPayEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules J10 and J19 rest on: which pay entity may pay, and how the channel answers are read. */
@RunWith(RobolectricTestRunner.class)
public class PayAndChannelRulesTest {

    @Test
    public void payEntityWithANotifyUrlNeedsProductUserServerAndChannel() {
        MrPayEntity entity = new MrPayEntity();
        entity.setNotifyurl("https://game.example/notify");
        entity.setProductid("p6");
        entity.setUid("10001");
        entity.setServerid("s1");
        // With a notify URL set, product, uid and server are not enough. isValid stays false until
        // a channel is set, and an empty uid makes it false again.
        assertFalse(entity.isValid());
        entity.setChannel("alipay");
        assertTrue(entity.isValid());
        entity.setUid("");
        assertFalse(entity.isValid());
    }

    @Test
    public void payEntityWithoutANotifyUrlStillNeedsProductUserAndServer() {
        MrPayEntity entity = new MrPayEntity();
        // Without a notify URL no channel is needed, and the entity turns valid once product, uid
        // and server are all set.
        assertFalse(entity.isValid());
        entity.setProductid("p6");
        entity.setUid("10001");
        assertFalse(entity.isValid());
        entity.setServerid("s1");
        assertTrue(entity.isValid());
    }

    @Test
    public void channelLoginAnswerCarriesUpgradeFlagAndPasswordWithDefaults() {
        ThirdResponseLoginData upgrade = new ThirdResponseLoginData("{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"7\","
                + "\"username\":\"mi7\",\"isNeedUpBind\":\"1\",\"password\":\"pw7\",\"ext\":\"x\"}}");
        assertEquals(0, upgrade.getCode());
        assertEquals("1", upgrade.getNeedUpBind());
        assertEquals("pw7", upgrade.getPassword());
        assertEquals("x", upgrade.getExt());

        // Fields absent from data fall back to defaults: the upgrade flag to "0" and the password
        // to the empty string.
        ThirdResponseLoginData plain = new ThirdResponseLoginData("{\"code\":0,\"data\":{\"uid\":\"8\"}}");
        assertEquals("0", plain.getNeedUpBind());
        assertEquals("", plain.getPassword());

        // An answer without data still yields its code and message, and the flag keeps its
        // default.
        ThirdResponseLoginData failed = new ThirdResponseLoginData("{\"code\":104,\"msg\":\"账号验证失败\"}");
        assertEquals(104, failed.getCode());
        assertEquals("账号验证失败", failed.getMsg());
        assertEquals("0", failed.getNeedUpBind());
    }

    @Test
    public void payStatusAndOrderAnswersAreReadAndABrokenAnswerIsAFailure() {
        assertEquals(2, new ThirdResponsePayStatusData("{\"code\":0,\"data\":{\"status\":2}}").getStatus());
        // Empty and non-JSON bodies both read as code -1, so a broken answer counts as a failure.
        assertEquals(-1, new ThirdResponsePayStatusData("").getCode());
        assertEquals(-1, new ThirdResponsePayStatusData("<html>502</html>").getCode());

        ThirdResponsePayData order = new ThirdResponsePayData("{\"code\":0,\"data\":{\"cno\":\"R2-1\",\"price\":\"6\","
                + "\"productName\":\"60钻石\",\"uc_sign\":\"abc\"}}");
        assertEquals("R2-1", order.getCno());
        assertEquals("6", order.getPrice());
        // The pay sign is read from the uc_sign key.
        assertEquals("abc", order.getPaySign());
    }
}
