/*
 * Shows the SDK's dialogs: a fast-login welcome dialog with a spinning icon and a switch-account
 * link, an error dialog that ends the game process, and a dialog asking whether to decline the
 * privacy terms. The welcome dialog is kept in static fields, so only one exists at a time.
 * showLoginLoadingDialog creates it, and dismissDialog closes it and picks the next step. That
 * step is a new MrLoginDialog when the user asked to switch accounts, or
 * TokenLoginHandler.doTokenLogin otherwise, and both get the callback first passed to
 * showLoginLoadingDialog.
 */
package com.telbeno.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.handler.TokenLoginHandler;

/**
 * Dialog工具类
 */

public class DialogUtil {

    //快速切换账号弹窗
    private static Dialog dialog;
    /**
     * Spinner of the current welcome dialog; dismissDialog clears its animation, so it must belong
     * to the same dialog being closed.
     */
    private static ImageView ivFastLoading;

    /**
     * Inflates the fast-login layout into a fresh themed dialog, shows the user name and a
     * spinning icon, and sizes the window to 320 by 80 dp, centred. Any failure, such as a missing
     * resource or a null view, is printed and the dialog is not shown.
     */
    public static void showLoginLoadingDialog(final Activity activity, String userName, final MrCallback<ResponseLoginData> callback) {
        // a switch chosen on an earlier welcome dialog is not this one's
        mSwitchAccount = false;
        try {
            int identifier = ResourceUtil.getLayoutIdentifier(activity, "telbeno_sdk_include_fast_login");
            View view = LayoutInflater.from(activity).inflate(identifier, null);
            //将自定义样式的Dialog赋值给需要显示的dialog
            dialog = new Dialog(activity, ResourceUtil.getStyleIdentifier(activity, "telbeno_sdk_notice_dialog_style"));
            int layout_loading_id = ResourceUtil.getIdIdentifier(activity, "telbeno_sdk_iv_fastLoading");
            int user_name_id = ResourceUtil.getIdIdentifier(activity, "telbeno_sdk_tv_fastUserName");
            int change_account_id = ResourceUtil.getIdIdentifier(activity, "telbeno_sdk_tv_fastChangeAccount");
            ivFastLoading = (ImageView) view.findViewById(layout_loading_id);
            TextView tv_user_name = (TextView) view.findViewById(user_name_id);
            TextView tv_change_account = (TextView) view.findViewById(change_account_id);

            tv_change_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing true records a switch, so the MrLoginDialog opens instead of token
                    // login.
                    dismissDialog(true, activity, callback);
                }
            });

            tv_user_name.setText("欢迎您:" + userName);
            ivFastLoading.setAnimation(rotaAnimation());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The size is fixed in dp and converted to pixels for this activity: 80 dp high by 320
            // dp wide.
            layoutParams.height = DensityUtil.dip2px(activity, 80);
            layoutParams.width = DensityUtil.dip2px(activity, 320);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);


            // The dialog was just created, so this check passes here. show is bracketed by
            // setNotFocusable and clearNotFocusable, with hideNavigationBar between show and the
            // clear; keep that order.
            if (!dialog.isShowing()) {
                DialogManager.getInstance().setNotFocusable(window);
                dialog.show();
                DialogManager.getInstance().hideNavigationBar(window);
                DialogManager.getInstance().clearNotFocusable(window);
            }

            // A cancel, for example by the back key since outside touches are disabled, falls back
            // to token login unless mSwitchAccount records a switch.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!mSwitchAccount) {
                        TokenLoginHandler.doTokenLogin(activity, callback);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether the last close of the welcome dialog was an account switch; read by the
     * cancel listener and by dismissDialog.
     */
    private static boolean mSwitchAccount = false;

    /**
     * Acts only if the welcome dialog is showing: it stops the spinner, drops the static reference
     * and then opens the login dialog or runs token login. If nothing is showing, only the flag
     * changes and the callback is never reached. dismiss does not fire the cancel listener, so the
     * next step runs once.
     */
    public static void dismissDialog(boolean isSwitchAccount, Activity activity, MrCallback<ResponseLoginData> callback) {
        mSwitchAccount = isSwitchAccount;
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                ivFastLoading.clearAnimation();
                dialog = null;
                if (mSwitchAccount) {
                    new MrLoginDialog(activity, callback).show();
                } else {
                    TokenLoginHandler.doTokenLogin(activity, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Spins 0 to 355 degrees around the view's centre, 888 ms per turn at constant speed (about
     * 0.4 degrees per ms), restarting from 0 until cleared.
     */
    public static Animation rotaAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 355,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(888);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotateAnimation.setStartOffset(0);//设置开始偏移量
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }

    /**
     * False both before any welcome dialog exists and after dismissDialog, which sets the field to
     * null.
     */
    public static boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 错误提示弹窗
     *
     * @param context
     * @param errorCode
     * @param errorMsg
     */
    @SuppressLint("DefaultLocale")
    public static void showErrorDialog(final Context context, int errorCode, String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        StringBuilder msg = new StringBuilder();
        // Picks one of three texts: the network message when errorCode equals
        // RESPONSE_FAIL_CODE.NULL, else the code alone when errorMsg is null or empty, else code
        // plus message. For example, code 1001 with an empty message gives the second form with
        // 1001 filled in.
        String info = errorCode == MrConstants.RESPONSE_FAIL_CODE.NULL ? "游戏初始化失败(网络异常), 请检查网络后, 重新启动游戏"
                : TextUtils.isEmpty(errorMsg) ? String.format("游戏初始化失败(错误码: %d), 请重新启动游戏", errorCode)
                : String.format("游戏初始化失败(错误码: %d), %s, 请重新启动游戏", errorCode, errorMsg);

        msg.append("Version:").append(MrConstants.SDK_VERSION).append("\n").append(info);
        builder.setMessage(msg.toString());
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MrAppUtil.exitGameProcess(context);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes it, so the confirm button, which ends
        // the game process, is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 提示用户是否确认拒绝隐私政策协议
     * @param context
     */
    public static void showTwoButtonDialog(final Context context){
        // Set up the same way as showErrorDialog and not cancelable; the positive button ends the
        // game process, and the negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您确定要拒绝隐私条款吗?\n拒绝后将退出游戏客户端");
        builder.setTitle("重要提示");
        builder.setPositiveButton("确认拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MrAppUtil.exitGameProcess(context);
            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
