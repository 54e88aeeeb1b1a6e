package com.taltarex.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltarex.h5.plugin.AndroidJSInterface;
import com.taltarex.h5.plugin.HSSDKJSInterface;
import com.telbeno.backend.BackendServer;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
    protected BackendServer backend;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        RecordingWebViewShadow.SCRIPTS.clear();
        backend = new BackendServer();
        String url = backend.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.saveApiHost(app, url);
        SharedPreferenceUtil.saveNetDomain(app, "[\"" + url + "\"]");
        MrConstants.WX_URL = backend.getWxUrl();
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
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("page load", () -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        return activity;
    }

    /** Runs the main looper (its clock too) and lets background threads work until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle(0);
    }

    protected void idle(long millis) {
        if (millis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected WebView webView() {
        return activity == null ? null : find(activity.getWindow().getDecorView(), WebView.class);
    }

    protected HSSDKJSInterface sdk() {
        return (HSSDKJSInterface) shadowOf(webView()).getJavascriptInterface("SF_HSSDK");
    }

    protected AndroidJSInterface android() {
        return (AndroidJSInterface) shadowOf(webView()).getJavascriptInterface("SF_Android");
    }

    /** Scripts the shell evaluated in the page, oldest first. */
    protected List<String> scripts() {
        synchronized (RecordingWebViewShadow.SCRIPTS) {
            return new ArrayList<>(RecordingWebViewShadow.SCRIPTS);
        }
    }

    /** The first evaluated script that holds the text, waiting for it. */
    protected String awaitScript(String part) {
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

    /** The first view under the root that is of the type. */
    protected static <T> T find(View root, Class<T> type) {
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
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return root.findViewById(id);
    }
}
