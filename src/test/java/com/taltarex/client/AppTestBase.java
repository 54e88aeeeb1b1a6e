/*
 * Base for all the app tests. Before each test it starts a BackendServer on loopback, points the
 * SDK's stored API host, domain list and WX URL at it, and grants permissions unless a subclass
 * returns false. After each test it stops the server. Tests call startApp, act through the
 * injected interfaces or through dialog views, and use waitFor to step the paused Robolectric main
 * looper while background threads talk to the backend. Scripts the shell evaluates are gathered in
 * the static RecordingWebViewShadow.SCRIPTS list, which is emptied per test and read only as a
 * copy.
 */
package com.taltarex.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.plugin.HSSDKJSInterface;
import com.telbeno.backend.BackendServer;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.floatingwindow.FloatingWindowSmallView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app the way the launcher does, on the backend stand-in (stubs/backend) on loopback, and
 * plays the page: it calls the injected SF_Android / SF_HSSDK objects and reads the scripts sent back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public abstract class AppTestBase {
    /**
     * A new server for every test, stopped in stopBackend.
     */
    protected BackendServer backend;
    protected ActivityController<MainActivity> controller;
    /**
     * Null until startApp runs, so webView() returns null before then.
     */
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        // SCRIPTS is static, so it is cleared first to keep one test's scripts out of the next
        // test's counts.
        RecordingWebViewShadow.SCRIPTS.clear();
        backend = new BackendServer();
        String url = backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Host and domain list are stored before the app starts so its first requests go to this
        // server; the domain list is a JSON array holding just this URL.
        SharedPreferenceUtil.saveApiHost(app, url);
        SharedPreferenceUtil.saveNetDomain(app, "[\"" + url + "\"]");
        MrConstants.WX_URL = backend.getWxUrl();
        // A subclass whose grantPermissions returns false starts with none of these granted.
        if (grantPermissions()) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO);
        }
    }

    /** Whether the user has already granted the app's permissions before it starts. */
    protected boolean grantPermissions() {
        return true;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Launches MainActivity and waits until the page is loaded into the web view. */
    protected MainActivity startApp() {
        return startApp(null);
    }

    /** Launches MainActivity with the intent (null: the launcher's) and waits until the page is loaded. */
    protected MainActivity startApp(Intent intent) {
        // setup() takes the activity through create, start and resume before the wait.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The load counts as done once the web view exists and the shadow has recorded a loaded
        // URL.
        waitFor("page load", () -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        return activity;
    }

    /** Runs the main looper (its clock too) and lets background threads work until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // 20 s wall-clock limit. Each round idles 100 ms of looper time and sleeps 10 ms of real
        // time. A condition first met on the third check costs 200 ms of looper time and about 20
        // ms of sleep.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The assert only runs while the condition is still false, so a condition met just
            // before the limit still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle(0) runs whatever is already due, so callbacks posted along with the final
        // state have run before the caller goes on.
        idle(0);
    }

    protected void idle(long millis) {
        // A positive span moves the paused looper's clock forward and runs the tasks due within
        // it; zero runs only the tasks that are already due.
        if (millis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected WebView webView() {
        // Depth-first search of the decor view, returning the first WebView.
        return activity == null ? null : find(activity.getWindow().getDecorView(), WebView.class);
    }

    protected HSSDKJSInterface sdk() {
        // The objects the activity registered for the page, read back from the shadow by the names
        // the page uses.
        return (HSSDKJSInterface) shadowOf(webView()).getJavascriptInterface("SF_HSSDK");
    }

    protected AndroidJSInterface android() {
        return (AndroidJSInterface) shadowOf(webView()).getJavascriptInterface("SF_Android");
    }

    /** Scripts the shell evaluated in the page, oldest first. */
    protected List<String> scripts() {
        // The copy is taken under the list's lock, so callers loop over a snapshot.
        synchronized (RecordingWebViewShadow.SCRIPTS) {
            return new ArrayList<>(RecordingWebViewShadow.SCRIPTS);
        }
    }

    /** The first evaluated script that holds the text, waiting for it. */
    protected String awaitScript(String part) {
        // A one-slot array lets the lambda hand the matching script back out.
        final String[] hit = new String[1];
        waitFor("script " + part, () -> {
            for (String s : scripts()) {
                if (s.contains(part)) {
                    hit[0] = s;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Sets an application meta-data value (as the manifest would hold it) before the app reads it. */
    protected static void setMeta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** SF_HSSDK.Login() from the page, then 快速游戏 in the login dialog; waits for onLogin. */
    protected void loginAsGuest() {
        // onLogin scripts are counted before the login, so the wait asks for exactly one more even
        // if an earlier login already sent one.
        int logins = count("onLogin");
        sdk().Login();
        click(awaitDialog(MrLoginDialog.class), "guest_or_one_key_login_btn");
        awaitCount("onLogin", logins + 1);
    }

    /** The newest showing dialog of one of the types, waiting for it. */
    protected Dialog awaitDialog(Class<?>... types) {
        final Dialog[] hit = new Dialog[1];
        // Only the first type's name appears in the timeout message.
        waitFor("dialog " + types[0].getSimpleName(), () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Shown dialogs are walked newest first and dismissed ones are skipped, so a dialog
            // that was shown earlier and then closed never matches.
            for (int i = shown.size() - 1; i >= 0; i--) {
                for (Class<?> type : types) {
                    if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                        hit[0] = shown.get(i);
                        return true;
                    }
                }
            }
            return false;
        });
        return hit[0];
    }

    /** The view of the dialog whose id has the name, or null. */
    protected static View find(Dialog dialog, String idName) {
        return view(dialog.getWindow().getDecorView(), idName);
    }

    /** Taps the dialog's view whose id has the name, once it is there. */
    protected void click(Dialog dialog, String idName) {
        // find returns null until the view is in the dialog, so the click waits for it; idle(0)
        // then runs the handlers the click posted.
        waitFor(idName, () -> find(dialog, idName) != null);
        find(dialog, idName).performClick();
        idle(0);
    }

    /** Types into an EditText, or into the text field of an SDK input widget. */
    protected static void type(Dialog dialog, String idName, String text) {
        View field = find(dialog, idName);
        // SDK input widgets wrap their EditText, and the inner one is looked up by the id name
        // telbeno_et.
        EditText editText = field instanceof EditText ? (EditText) field : (EditText) view(field, "telbeno_et");
        editText.setText(text);
    }

    protected static String text(Dialog dialog, String idName) {
        return String.valueOf(((TextView) find(dialog, idName)).getText());
    }

    /** Whether the SDK input widget shows its error line. */
    protected static boolean errorShown(Dialog dialog, String idName) {
        return view(find(dialog, idName), "telbeno_et_warning_layout").getVisibility() == View.VISIBLE;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many evaluated scripts hold the text. */
    protected int count(String part) {
        int n = 0;
        for (String script : scripts()) {
            // Counts scripts, not occurrences: a script that holds the text twice counts once.
            if (script.contains(part)) n++;
        }
        return n;
    }

    protected void awaitCount(String part, int n) {
        // Uses >= n, so extra matches beyond n still end the wait.
        waitFor(n + " x " + part, () -> count(part) >= n);
    }

    /** The SDK's floating ball on the activity's window, or null. */
    protected View floatingBall() {
        // The ball is added through the activity's window manager and not into its view tree, so
        // it is looked for among the views the shadow window manager holds.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatingWindowSmallView) return view;
        }
        return null;
    }

    /**
     * Runs a tap that ends the process: System.exit is stopped so the test JVM survives, and its
     * status is returned (null when the tap did not exit).
     */
    @SuppressWarnings("removal")
    protected Integer exitStatusOf(Runnable tap) {
        ExitTrap trap = new ExitTrap();
        // The trap is installed only for the tap and the looper run, and the previous manager is
        // restored in finally even if something else is thrown.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(trap);
        try {
            tap.run();
            idle(0);
        } catch (SecurityException stopped) {
            // System.exit, stopped by the trap
        } finally {
            System.setSecurityManager(previous);
        }
        // Null when checkExit was never reached.
        return trap.status;
    }

    @SuppressWarnings("removal")
    private static class ExitTrap extends SecurityManager {
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    /** The first view under the root that is of the type. */
    protected static <T> T find(View root, Class<T> type) {
        // Pre-order: the root itself is checked first, then each child's subtree in index order.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view whose id has the name, under the root. */
    protected static <T extends View> T view(View root, String idName) {
        // The id is looked up by name in the view's package at run time; getIdentifier gives 0 for
        // a name it does not know.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return root.findViewById(id);
    }
}
