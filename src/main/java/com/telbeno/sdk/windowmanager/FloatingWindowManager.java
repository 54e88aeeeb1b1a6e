/*
 * Keeps at most one floating ball and one full-screen panel on screen, held in static fields
 * shared across activities, and adds and removes them through the activity's WindowManager.
 * createSmallWindow first takes down any open panel and then adds the ball at a saved or default
 * spot; createBigWindow builds the panel and hands it the ball's layout params. Removal is posted
 * to the view and ends in the synchronized finish methods, which remove the view and clear the
 * fields. The uiThread variants wrap the same calls in runOnUiThread. The remaining methods open
 * the user-center dialog, which brings the ball back on dismiss, and the customer-service page.
 */
package com.telbeno.sdk.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.request.RequestAccountInfoData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.model.userinfo.MrQueryAccountInfoModel;
import com.telbeno.sdk.ui.activity.CustomerServiceActivity;
import com.telbeno.sdk.ui.manager.AppManager;
import com.telbeno.sdk.utils.MD5;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.NetworkUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.view.floatingwindow.FloatingWindowBigView;
import com.telbeno.sdk.view.floatingwindow.FloatingWindowSmallView;

import java.util.TreeMap;

public class FloatingWindowManager {

    /**
     * Cached manager and the context it was obtained from; both are replaced together in
     * getWindowManager and reused by every add and remove below.
     */
    private static WindowManager mWindowManager;
    private static Context mWindowContext;

    /** 用于控制在屏幕上添加或移除悬浮球 **/
    private static FloatingWindowSmallView smallWindow;

    /** 点击小悬浮球后弹出的全局悬浮窗 **/
    private static FloatingWindowBigView bigWindow;

    /** 小悬浮球参数 **/
    private static LayoutParams smallWindowParams;

    /** 全局悬浮窗参数 **/
    private static LayoutParams bigWindowParams;


    /**
     * 如果WindowManager还未创建或传入的context已变，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached for the context last passed in: an activity's manager adds windows on that
        // activity's window, so another context gets its own.
        if (mWindowManager == null || mWindowContext != context) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mWindowContext = context;
        }
        return mWindowManager;
    }

    /**
     * The flag is not stored here, so a call while no panel exists does nothing and a panel
     * created later does not pick it up.
     */
    public static void setVipIconVisible(boolean show) {
        if (bigWindow != null) {
            bigWindow.setVipIconVisible(show);

            bigWindow.setCenterVisible(show);
        }
    }

    /**
     * 创建一个小悬浮球。
     *
     */
    public static void createSmallWindow(final Activity act) {

        WindowManager windowManager = getWindowManager(act);

        // The panel is removed at once, not posted as in removeBigWindow, so it is already gone
        // before the ball is added.
        if (bigWindow != null) {
            finishBigWindow(act); //移除大窗口
        }

        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // When a ball already exists the call does nothing, so repeated calls from several
        // activities never add a second ball.
        if(smallWindow == null) {
            smallWindow = new FloatingWindowSmallView(act);
            // Params survive finishSmallWindow(context, false), so a ball re-created after
            // removeSmallWindow reuses the old values; they are only rebuilt after finish or
            // finishSmallWindow with clearParams true.
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                smallWindowParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                smallWindowParams.format = PixelFormat.RGBA_8888;

                // Only the "telbeno_vip_icon" ball may be laid out past the screen edges.
                if(DataCacheHandler.getFloatName().equals("telbeno_vip_icon")){
                    smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_NOT_FOCUSABLE| LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                }else
                {
                    smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                }

                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = FloatingWindowSmallView.viewWidth;
                smallWindowParams.height = FloatingWindowSmallView.viewHeight;
                // A stored -1 means no saved position: when getFloatX returns -1 the x comes from
                // MrConstants.floatInitX, otherwise the stored value is used, and y works the same
                // way.
                smallWindowParams.x = SharedPreferenceUtil.getFloatX(act) == -1 ?
                        MrConstants.floatInitX : SharedPreferenceUtil.getFloatX(act);
                smallWindowParams.y = SharedPreferenceUtil.getFloatY(act) == -1 ? 
                        MrConstants.floatInitY : SharedPreferenceUtil.getFloatY(act);
            } 
            // The view receives the params object before it is added; createBigWindow later hands
            // the same static params to the panel.
            smallWindow.setParams(smallWindowParams);
            // Kept params may still hold an earlier activity's window token; addView sets this one's.
            smallWindowParams.token = null;

            windowManager.addView(smallWindow, smallWindowParams);
            // Set only after addView returns, so it is not set when adding the window fails.
            smallWindow.setAttachedToWindow(true);
        }
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
     * the window is always added on the UI thread.
     */
    public static void uiThreadCreateSmallWindow(final Activity act){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createSmallWindow(act);
            }
        });
    }

    /**
     * 移除小悬浮球。
     *
     */
    public static void removeSmallWindow(final Context context) {
        if (smallWindow != null) {
            // Posted to the ball's own queue, so the removal runs after anything already queued
            // there; finishSmallWindow checks for null again because the ball may be gone by then.
            // false keeps the params so the next ball reuses them.
            smallWindow.post(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.finishSmallWindow(context, false);
                }
            });
        }
    }

    /**
     * 创建悬浮小球中设定的全局悬浮窗。
     *
     */
    public static void createBigWindow(final Activity act) {
        WindowManager windowManager = getWindowManager(act);

        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (bigWindow == null) {
            // The panel receives the ball's params, which are null if no ball has been created yet
            // or after finish cleared them.
            bigWindow = new FloatingWindowBigView(act, smallWindowParams);
            if (bigWindowParams == null) {
                bigWindowParams = new LayoutParams();
                bigWindowParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                bigWindowParams.format = PixelFormat.RGBA_8888;

                bigWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                
                // FLAG_LAYOUT_IN_OVERSCAN exists only from API 18 (JELLY_BEAN_MR2), so it is added
                // only on those versions.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    bigWindowParams.flags |=  LayoutParams.FLAG_LAYOUT_IN_OVERSCAN;
                }
                bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigWindowParams.width = LayoutParams.MATCH_PARENT;
                bigWindowParams.height = LayoutParams.MATCH_PARENT;
                bigWindowParams.x = 0;
                bigWindowParams.y = 0;
            } else {
                if (smallWindowParams!= null) {
                    bigWindowParams.x = 0;
                    bigWindowParams.y = 0;
                }
            }
            // The red dot follows the cached new-message flag, both when the panel is first added
            // and, in the else branch, when it already exists, so calling again refreshes the dot.
            bigWindow.setRedDotVisibility(DataCacheHandler.getHasNewMsg());
            windowManager.addView(bigWindow, bigWindowParams);
        } else {
            bigWindow.setRedDotVisibility(DataCacheHandler.getHasNewMsg());
        }
    }

    public static void uiThreadCreateBigWindow(final Activity act){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createBigWindow(act);
            }
        });
    }

    /**
     * 将大悬浮窗从屏幕上移除。
     *
     */
    public static void removeBigWindow(final Context context) {
        if (bigWindow != null) {
            // Same posting pattern as removeSmallWindow; finishBigWindow re-checks for null when
            // the task runs.
            bigWindow.post(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.finishBigWindow(context);
                }
            });
        }
    }

    public static void showUserCenterWindow(final Activity act){

        int styleIdentifier = ResourceUtil.getStyleIdentifier(act, "userCenterDialogStyle");
        MrUserCenterDialog dialogUser = new MrUserCenterDialog(act, styleIdentifier);

        // On dismiss the ball comes back only for a logged-in user: on the "mrgame" platform this
        // means a non-empty stored token, on any other platform the login flag in
        // DataCacheHandler. If a ball already exists, createSmallWindow does nothing.
        dialogUser.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                String strToken = MrLoginTokenUtil.getToken(act);
                if (MetadataHelper.getMrPlatform(act).equals("mrgame")) {
                    if(!(TextUtils.isEmpty(strToken))) {
                        createSmallWindow(act);
                    }
                } else {
                    if (DataCacheHandler.isUserLogined()) {
                        createSmallWindow(act);
                    }
                }

            }
        });

        dialogUser.show();
    }

    public static void uiThreadShowUserCenterWindow(final Activity act){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUserCenterWindow(act);
            }
        });
    }

    public static void showCustomerServiceWindow(Activity act, String noreadCount){

        //调起客服网页..

        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // Milliseconds since the epoch; the same string goes into both the time parameter and the
        // signature.
        String time = String.valueOf(System.currentTimeMillis());

        String account = SharedPreferenceUtil.getUserId(act);
        String aid = MetadataHelper.getMrGameId(act);
        String mr_game_name = MrDeviceIdUtil.getAppName(act);
        String mr_channel = MetadataHelper.getMrPlatform(act);
        String mr_device_type = "1";

        treeMap.put("sdk_identification", "samplesdk");
        treeMap.put("account", account);
        treeMap.put("app_id", aid);
        treeMap.put("game_name", mr_game_name);
        // The noreadCount argument is sent under the "charge_money" key.
        treeMap.put("charge_money", noreadCount);
        treeMap.put("channel", mr_channel);
        treeMap.put("device_types", mr_device_type);
        treeMap.put("time", time);
        // The signature covers only the configured key followed by the time string, e.g. time
        // "1700000000000" gives md5(CONFIG_CUSTOMER_SERVICE_KEY + "1700000000000"); changing the
        // other parameters does not change it.
        treeMap.put("sign", MD5.md5(MrConstants.CONFIG_CUSTOMER_SERVICE_KEY + time));

        String url = NetworkUtil.getWebUrlWithParam("Get", MrConstants.CONFIG_CUSTOMER_SERVICE_URL, treeMap);

        Bundle bundle = new Bundle();
        bundle.putString(CustomerServiceActivity.EXTRA_URL, url);
        // The finished URL travels to CustomerServiceActivity in its extras under EXTRA_URL.
        AppManager.getInstance().readyGo(act, CustomerServiceActivity.class, bundle);

    }

    /**
     * Unlike the other uiThread wrappers, this one does not call showCustomerServiceWindow; it
     * starts an account-info query for the stored user id, passing null as the model's second
     * argument.
     */
    public static void uiThreadShowCustomerServiceWindow(final Activity act){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String account = SharedPreferenceUtil.getUserId(act);
                RequestAccountInfoData accountInfoData = new RequestAccountInfoData(act, account);

                MrQueryAccountInfoModel queryAccountInfoModel = new MrQueryAccountInfoModel(act, null, accountInfoData);
                queryAccountInfoModel.executeTask();
            }
        });
    }

    /**
     * 移除小悬浮球和全局悬浮窗，并清除小悬浮球参数
     *
     */
    public static void finish(final Context context) {
        // Both removals are posted independently, each to its own view. The ball is finished with
        // clearParams true, so the next ball is placed again from the saved preference or the
        // default position.
        if (smallWindow != null) {
            smallWindow.post(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.finishSmallWindow(context, true);
                }
            });
        }
        if (bigWindow != null) {
            bigWindow.post(new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.finishBigWindow(context);
                }
            });
        }
    }

    /**
     * Synchronized on the class so that concurrent calls cannot remove the same view twice. The
     * view is removed before the field is cleared. clearParams decides whether the position
     * parameters are dropped.
     */
    public synchronized static void finishSmallWindow(Context context, boolean clearParams) {
        if (smallWindow != null) {
            // removeView runs before the field is cleared, so if it throws, smallWindow stays set
            // and its params are kept.
            getWindowManager(context).removeView(smallWindow);
            smallWindow.finish();
            smallWindow = null;

            if (clearParams) {
                smallWindowParams = null;
            }
        }
    }

    /**
     * Shares the class lock with finishSmallWindow. The params are dropped each time, so every new
     * panel builds fresh full-screen params in createBigWindow.
     */
    public synchronized static void finishBigWindow(Context context) {
        if (bigWindow != null) {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
            bigWindowParams = null;
        }
    }
}
