package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.util.Base64;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.request.RequestInitData;
import com.telbeno.sdk.entity.response.ResponseHeartbeatRealnameStateData;
import com.telbeno.sdk.entity.response.ResponseInitData;
import com.telbeno.sdk.handler.ActivateFlagHandler;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.utils.MrActivateFlagUtil;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.NetworkUtil;
import com.telbeno.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/** Rules the jobs rest on: the dialog queue, the answer envelope, the request/answer signs, activation once and the kept device id. */
public class SdkRulesTest extends AppTestBase {

    @Test
    public void dialogManagerShowsQueuedDialogsOneAfterAnother() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        finished.finish();
        Dialog first = new Dialog(host);
        Dialog ofFinished = new Dialog(finished);
        Dialog second = new Dialog(host);
        DialogManager manager = DialogManager.getInstance();
        manager.addDialog(first);
        manager.addDialog(null);
        manager.addDialog(ofFinished);
        manager.addDialog(second);
        manager.showDialogs();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        first.dismiss();
        idle(0);
        assertFalse("a finished activity's dialog is skipped", ofFinished.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void responseEnvelopeRules() {
        assertEquals(-1, new ResponseHeartbeatRealnameStateData(null).getCode());
        assertEquals(-1, new ResponseHeartbeatRealnameStateData("").getCode());
        assertEquals(-1, new ResponseHeartbeatRealnameStateData("<html>502</html>").getCode());
        ResponseHeartbeatRealnameStateData noData = new ResponseHeartbeatRealnameStateData("{\"code\":0,\"msg\":\"ok\"}");
        assertEquals(0, noData.getCode());
        assertEquals("ok", noData.getMsg());
        assertFalse("no data, no sign", noData.validateSign());
        assertEquals(1, new ResponseHeartbeatRealnameStateData("{\"code\":0,\"data\":{\"id_state\":1}}").getId_state());
    }

    @Test
    public void signsAgreeWithTheBackendAndTamperingIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MrConstants.MAIN_DOMAIN = backend.getBaseUrl();
        String answer = NetworkUtil.doRequest(new RequestInitData(app));
        assertEquals(0, new ResponseInitData(answer).getCode());
        assertTrue(backend.getReceived("ac=init").get(0).signValid);
        assertTrue("the backend's answer sign", new ResponseInitData(answer).validateSign());

        JSONObject changed = new JSONObject(answer);
        JSONObject data = changed.getJSONObject("data");
        Iterator<String> keys = data.keys();
        String key = keys.next();
        key = "sign".equals(key) ? keys.next() : key;
        data.put(key, data.optString(key) + "1");
        assertFalse("a changed answer", new ResponseInitData(changed.toString()).validateSign());

        RequestData tampered = new RequestInitData(app) {
            @Override
            public String getRequestParams() {
                try {
                    String sent = URLDecoder.decode(super.getRequestParams().substring("data=".length()), "utf-8");
                    JSONObject json = new JSONObject(new String(Base64.decode(sent, Base64.NO_WRAP), StandardCharsets.UTF_8));
                    json.put("gameid", "9999");
                    String base64 = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    return "data=" + URLEncoder.encode(base64, "utf-8");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        assertEquals(BackendServer.E_SIGN, new ResponseInitData(NetworkUtil.doRequest(tampered)).getCode());
        assertFalse(backend.getReceived("ac=init").get(1).signValid);
    }

    @Test
    public void deviceIsActivatedOnceAndKeepsItsId() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        MrConstants.MAIN_DOMAIN = backend.getBaseUrl();
        ActivateFlagHandler.activate(app);
        waitFor("activation", () -> MrConstants.ACTIVATE_FLAG.equals(MrActivateFlagUtil.getFlag(app)));
        ActivateFlagHandler.activate(app);
        idle(1000);
        assertEquals(1, backend.getReceived("ac=activate").size());

        // the id sent is kept in two copies: one lost copy comes back from the other
        String id = MrDeviceIdUtil.getDeviceId(app);
        assertEquals(id, backend.getReceived("ac=activate").get(0).params.get("deviceid"));
        app.deleteFile(MrConstants.getDeviceIdAppSaveFileName());
        assertEquals(id, MrDeviceIdUtil.getDeviceId(app));
    }
}
