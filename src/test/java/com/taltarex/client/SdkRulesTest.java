/*
 * Unit-level checks of rules the UI tests rely on. DialogManager shows queued dialogs one at a
 * time, skipping null entries and dialogs of finished activities. Response parsing gives code -1
 * for bodies that are not JSON, and answer and request signs agree with the test backend.
 * Activation is sent once and the device id survives losing one copy. Failed activation is retried
 * after growing pauses, and a model reports a failure once. Concurrent queries keep their task
 * ids, and form posts encode their values. MrConstants.MAIN_DOMAIN is static, so each test that
 * makes requests points it at the backend first.
 */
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
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.request.RequestInitData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseHeartbeatRealnameStateData;
import com.telbeno.sdk.entity.response.ResponseInitData;
import com.telbeno.sdk.handler.ActivateFlagHandler;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.model.login.MrPhoneVerifyModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.present.loading.MrQueryUserDetailInfoPresent;
import com.telbeno.sdk.shanyan.entity.SYGetPhoneRequestData;
import com.telbeno.sdk.utils.HttpRequest;
import com.telbeno.sdk.utils.MrActivateFlagUtil;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.NetworkUtil;
import com.telbeno.sdk.view.MrBaseView;
import com.telbeno.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Rules the jobs rest on: the dialog queue, the answer envelope, the request/answer signs, activation once and the kept
 * device id, growing retry pauses, one report per model result, task ids of queries and form-encoded values.
 */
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
        // A null entry and a dialog of a finishing activity are queued to show that both are
        // skipped rather than shown or failing.
        manager.addDialog(null);
        manager.addDialog(ofFinished);
        manager.addDialog(second);
        // Only the head of the queue shows; the next one waits for that dialog's dismissal.
        manager.showDialogs();
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());
        first.dismiss();
        // The follow-up runs on the main looper, so it is idled before the next dialog is checked.
        idle(0);
        assertFalse("a finished activity's dialog is skipped", ofFinished.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void responseEnvelopeRules() {
        // Null, empty and non-JSON bodies all give code -1.
        assertEquals(-1, new ResponseHeartbeatRealnameStateData(null).getCode());
        assertEquals(-1, new ResponseHeartbeatRealnameStateData("").getCode());
        assertEquals(-1, new ResponseHeartbeatRealnameStateData("<html>502</html>").getCode());
        ResponseHeartbeatRealnameStateData noData = new ResponseHeartbeatRealnameStateData("{\"code\":0,\"msg\":\"ok\"}");
        assertEquals(0, noData.getCode());
        assertEquals("ok", noData.getMsg());
        // With no data object, the sign check fails even though code is 0.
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
        // The same raw answer must pass the answer-sign check before it is altered below.
        assertTrue("the backend's answer sign", new ResponseInitData(answer).validateSign());

        JSONObject changed = new JSONObject(answer);
        JSONObject data = changed.getJSONObject("data");
        Iterator<String> keys = data.keys();
        // Changes the first data key that isn't sign by appending "1" (for example "abc" becomes
        // "abc1"), so the stored sign no longer matches.
        String key = keys.next();
        // This assumes data holds at least one key besides sign; otherwise keys.next() throws.
        key = "sign".equals(key) ? keys.next() : key;
        data.put(key, data.optString(key) + "1");
        assertFalse("a changed answer", new ResponseInitData(changed.toString()).validateSign());

        // Rewrites the encoded body without re-signing: strip "data=", URL-decode, Base64-decode
        // to JSON, set gameid to 9999, then encode back the same way.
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
        // The backend rejects the changed body with E_SIGN, and its second init record is marked
        // as having an invalid sign.
        assertEquals(BackendServer.E_SIGN, new ResponseInitData(NetworkUtil.doRequest(tampered)).getCode());
        assertFalse(backend.getReceived("ac=init").get(1).signValid);
    }

    @Test
    public void deviceIsActivatedOnceAndKeepsItsId() {
        // External storage is reported mounted before the id is made. The check below deletes the
        // app-private copy, so the surviving copy must live outside the app's own files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        MrConstants.MAIN_DOMAIN = backend.getBaseUrl();
        ActivateFlagHandler.activate(app);
        // The wait ends when the stored activation flag equals ACTIVATE_FLAG, which is what makes
        // the second call a no-op.
        waitFor("activation", () -> MrConstants.ACTIVATE_FLAG.equals(MrActivateFlagUtil.getFlag(app)));
        ActivateFlagHandler.activate(app);
        idle(1000);
        // A second second of idling gives any repeated activation time to arrive; the count must
        // still be 1.
        assertEquals(1, backend.getReceived("ac=activate").size());

        // the id sent is kept in two copies: one lost copy comes back from the other
        String id = MrDeviceIdUtil.getDeviceId(app);
        assertEquals(id, backend.getReceived("ac=activate").get(0).params.get("deviceid"));
        app.deleteFile(MrConstants.getDeviceIdAppSaveFileName());
        // After the app file is deleted, getDeviceId still returns the id that was sent.
        assertEquals(id, MrDeviceIdUtil.getDeviceId(app));
    }

    @Test
    public void failedActivationIsRetriedAfterGrowingPauses() {
        // The "/down" path makes every activation request fail while still reaching the backend,
        // so attempts can be counted.
        MrConstants.MAIN_DOMAIN = backend.getBaseUrl() + "/down";
        TimerManager.getInstance().startActiveTask(RuntimeEnvironment.getApplication());
        waitFor("first try, at once", () -> backend.getReceived("ac=activate").size() >= 1);
        long until = System.currentTimeMillis() + 8000;
        waitFor("eight seconds", () -> System.currentTimeMillis() > until);
        // The task is stopped before the count is read so no further try lands during the
        // assertion.
        TimerManager.getInstance().stopActiveTask();
        // Tries at 0 s and 5 s fall inside the 8-second window, while the next, 20 s after that,
        // does not, so exactly 2 are counted.
        assertEquals("a retry after 5 s, the next one after 20 s", 2, backend.getReceived("ac=activate").size());
    }

    @Test
    public void modelsReportAnEmptyAnswerOrACancelOnceAsAFailure() {
        SYGetPhoneRequestData nowhere = new SYGetPhoneRequestData(RuntimeEnvironment.getApplication(), null);
        // Port 1 on loopback refuses the connection, so the model gets an empty answer instead of
        // a response.
        nowhere.setRequestUrl("http://127.0.0.1:1/");
        List<Object> heard = new ArrayList<>();
        MrBasePresent present = new MrBasePresent() {
            public void detachView(MrBaseView view) {}
            public void attachView(MrBaseView view) {}
            public boolean isViewAttached() { return false; }
            public void cancelTask(int id) {}
            public void onModelSuccess(ResponseData data) { heard.add(data); }
            public void onModelFail(MrError error) { heard.add(error); }
        };
        new MrPhoneVerifyModel(present, nowhere).executeTask();
        waitFor("empty answer", () -> !heard.isEmpty());
        // The extra half second lets any second report arrive; the list must hold exactly one
        // NULL_ERROR.
        idle(500);
        assertEquals(Collections.singletonList(MrConstants.NULL_ERROR), heard);

        heard.clear();
        MrPhoneVerifyModel cancelled = new MrPhoneVerifyModel(present, nowhere);
        cancelled.executeTask();
        // Cancelling straight after starting must still produce a single NULL_ERROR, not one for
        // the cancel and another for the failed request.
        cancelled.cancelTask();
        waitFor("cancel", () -> !heard.isEmpty());
        idle(500);
        assertEquals(Collections.singletonList(MrConstants.NULL_ERROR), heard);
    }

    @Test
    public void userQueriesStartedTogetherKeepTheirTaskIds() {
        MrConstants.MAIN_DOMAIN = backend.getBaseUrl();
        List<String> heard = new ArrayList<>();
        MrQueryUserDetailInfoPresent present = new MrQueryUserDetailInfoPresent(RuntimeEnvironment.getApplication());
        present.attachView(new MrBaseView() {
            public void showLoading() {}
            public void dismissLoading() {}
            public void onPresentSuccess(int taskId, ResponseData data) { heard.add(taskId + " " + data.getClass().getSimpleName()); }
            public void onPresentError(int taskId, MrError error) { heard.add(taskId + " " + error.getMsg()); }
        });
        // Both queries run at once on one presenter; each result carries its own task id: 100 for
        // the detail query (an error for an unknown user) and 101 for the code query.
        present.queryUserDetailInfo("nobody1");
        present.queryUserWXCode("42");
        waitFor("both answers", () -> heard.size() == 2);
        // The expected list also fixes the order: the detail error must arrive before the code
        // answer.
        assertEquals(Arrays.asList("100 账号不存在", "101 ResponseWxCodeData"), heard);
    }

    @Test
    public void formPostEncodesItsValues() {
        // The value holds &, =, a space and non-ASCII text, and it must arrive unchanged, so
        // doPostRequest has to URL-encode each value.
        HttpRequest.doPostRequest(backend.getBaseUrl() + "/terms.html", Collections.singletonMap("q", "a&b=c 中"));
        assertEquals("a&b=c 中", backend.getReceived("/terms.html").get(0).params.get("q"));
    }
}
