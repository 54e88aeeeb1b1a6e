/*
 * Keeps one queue of Dialogs for the whole process and shows them one at a time on the main
 * thread. Callers queue dialogs with addDialog from any thread, then call showDialogs. showNext
 * takes the head of the queue, skips any dialog whose activity is finishing or destroyed, and
 * installs a dismiss listener that moves on to the next dialog. The queue is locked only around
 * add and poll, never while a dialog is showing. The remaining public methods are separate helpers
 * for full-screen, immersive and non-focusable dialog windows.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telbeno.sdk.utils.MrLogger;

import java.util.LinkedList;

/**
 * 弹窗队列: addDialog 按顺序排队, showDialogs 显示队首, 每个弹窗关闭后显示下一个.
 * A dialog that calls showDialogs while it is showing (e.g. the privacy dialog opening the
 * agreement text) gets the new one on top of it; the rest keep coming one per dismiss.
 */
public class DialogManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked read never sees a half-built
     * object.
     */
    private static volatile DialogManager instance;

    /**
     * FIFO of dialogs not yet shown. It also serves as its own lock, since addDialog can run off
     * the main thread while showNext polls it.
     */
    private final LinkedList<Dialog> dialogQueue = new LinkedList<Dialog>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the dialog; null is ignored.
     */
    public void addDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        synchronized (dialogQueue) {
            dialogQueue.add(dialog);
        }
    }

    /**
     * Shows the first waiting dialog on the UI thread; the next one follows when it is dismissed.
     */
    public void showDialogs() {
        // Called from the main thread, this shows the dialog before showDialogs returns; from any
        // other thread it only posts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        });
    }

    private void showNext() {
        Dialog dialog;
        synchronized (dialogQueue) {
            // The dialog is removed before it is shown, so a dialog that is skipped or fails is
            // dropped and never retried.
            dialog = dialogQueue.poll();
        }
        if (dialog == null) {
            return;
        }
        if (!canShow(dialog)) {
            MrLogger.d("DialogManager skip dialog of a finished activity:" + dialog);
            // A skipped dialog moves straight on to the next one; each consecutive skip adds one
            // level of recursion.
            showNext();
            return;
        }
        final Dialog current = dialog;
        // This replaces any dismiss listener the caller set on the dialog before queuing it.
        current.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only the first dismiss moves the queue on, should the dialog be shown again.
                current.setOnDismissListener(null);
                showNext();
            }
        });
        try {
            current.show();
        } catch (Exception e) {
            MrLogger.e("DialogManager show dialog failed:" + e);
            // A show that throws, such as on a bad window token, would otherwise stall the queue,
            // because no dismiss would ever arrive.
            showNext();
        }
    }

    /**
     * Unwraps the dialog's context through ContextWrapper layers until it reaches an Activity. A
     * chain with no Activity, such as the application context, counts as showable.
     */
    private boolean canShow(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return true;
    }

    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Window covers the whole screen, status bar hidden.
     */
    public void adaptFullScreen(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // layoutInDisplayCutoutMode exists only from API 28, so older devices get just the flags
        // and layout set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        hideNavigationBar(window);
    }

    /**
     * Shown without focus, so showing it does not bring the system bars back.
     */
    public void setNotFocusable(Window window) {
        if (window == null) {
            return;
        }
        // A non-focusable window also gets no key events or soft keyboard, so clearNotFocusable
        // must run before an input field in it is used.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void clearNotFocusable(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Immersive sticky: navigation and status bar hidden, shown again only by a swipe.
     */
    public void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // The new flags are ORed into the current ones, so flags already set on the decor view are
        // kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
