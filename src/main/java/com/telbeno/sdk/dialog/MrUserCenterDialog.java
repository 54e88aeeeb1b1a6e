/*
 * Shows the user center as one dialog pinned to the top-left corner. Its inflated layout holds a
 * container that shows one page at a time. Each show method creates its page object once, passing
 * this dialog and the activity, and then calls that page's init. setViewContainerContent swaps
 * whatever the container held for a single view. The logout confirmation is the only flow built as
 * a separate AlertDialog rather than as a page object.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.DensityUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.view.floatingwindow.UserCenterBindLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterBindPhoneLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterBindPhoneSuccessLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterFollowWxLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterMessageDetailLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterMessageListLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterMineLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterModifyPasswordLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterRealNameLayout;
import com.telbeno.sdk.view.floatingwindow.UserCenterRealNameSuccessLayout;

/**
 * 用户中心dialog
 *
 */
public class MrUserCenterDialog extends MrBaseDialog {

    /**
     * Region inside the inflated layout that holds the current page; it is looked up once in the
     * constructor and reused by every later swap.
     */
    private final FrameLayout viewContainer;

    /**
     * Activity handed to each page object and used as the context of the logout AlertDialog.
     */
    private final Activity act;

    /**
     * Page objects are created on first show and kept for the dialog's lifetime, so later shows
     * reuse the same instance and call its init again.
     */
    private UserCenterMineLayout userCenterMineLayout;
    private UserCenterModifyPasswordLayout userCenterModifyPasswordLayout;
    private UserCenterBindLayout userCenterBindLayout;
    private UserCenterRealNameLayout userCenterRealNameLayout;
    private UserCenterRealNameSuccessLayout userCenterRealNameSuccessLayout;
    private UserCenterBindPhoneLayout userCenterBindPhoneLayout;
    private UserCenterBindPhoneSuccessLayout userCenterBindPhoneSuccessLayout;
    private UserCenterFollowWxLayout userCenterFollowWxLayout;
    private UserCenterMessageListLayout userCenterMessageListLayout;
    private UserCenterMessageDetailLayout userCenterMessageDetailLayout;

    /**
     * Places and sizes the window by the current orientation, inflates the user center layout, and
     * shows the mine page before returning.
     */
    public MrUserCenterDialog(Activity act, int theme) {
        super(act, theme);
        this.act = act;
        Window w = getWindow();
        // Top-left gravity makes lp.x and lp.y below count from that corner.
        w.setGravity(Gravity.TOP | Gravity.LEFT);

        //去除窗口的padding
        w.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = w.getAttributes();

        // Offsets of 0 with top-left gravity put the window flush against the corner.
        lp.x = 0;
        lp.y = 0;
        int orientation = act.getResources().getConfiguration().orientation;
        // Only one dimension is fixed per orientation: portrait sets the height from 380 dip and
        // keeps the existing width, while landscape sets the width from 330 dip and keeps the
        // existing height.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = DensityUtil.dip2px(act, 380f);
        }else{
            lp.width = DensityUtil.dip2px(act, 330f);
        }

        // The layout id is resolved by name through ResourceUtil with the dialog context, while
        // the container id below is resolved against act.
        int layoutCenterId = ResourceUtil.getLayoutIdentifier(getContext(), "telbeno_user_center_view");

        // Inflated with no parent, so setContentView below supplies its layout parameters.
        View centerView = LayoutInflater.from(getContext()).inflate(layoutCenterId, null);

        viewContainer = centerView.findViewById(
                ResourceUtil.getIdIdentifier(act, "user_center_content_container"));
        setContentView(centerView);
        // Runs after viewContainer is assigned, so a page shown here can already use
        // setViewContainerContent.
        showMine();
    }

    /**
     * Clears the container before adding, so it holds only the given view; addView throws if the
     * view already has another parent.
     */
    public void setViewContainerContent(View view) {
        viewContainer.removeAllViews();
        viewContainer.addView(view);
    }

    /**
     * 展示我的页面
     */
    public void showMine() {
        if (userCenterMineLayout == null) {
            userCenterMineLayout = new UserCenterMineLayout(act, this);
        }
        userCenterMineLayout.init();
    }

    /**
     * 展示修改密码pager
     */
    public void showModifyPassword(String account) {
        // The account is bound only when the page is first created, so later calls with another
        // account reuse the first instance and its account.
        if (userCenterModifyPasswordLayout == null) {
            userCenterModifyPasswordLayout = new UserCenterModifyPasswordLayout(act, this, account);
        }
        userCenterModifyPasswordLayout.init();
    }

    /**
     * 展示注销确认框
     */
    public void showLogout(String account) {
        // The prompt is modal: outside touches and back are both disabled, so only its two buttons
        // close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage("确定注销当前账号吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The listener is fetched at click time, so one registered after the prompt opened
                // still gets called; with none registered, only a debug line is logged.
                final MrCallback<Void> callback = DataCacheHandler.getLogoutListener();
                if (callback != null) {
                    MrLogger.d("已注册注销监听");
                    callback.onSuccess(null);
                } else {
                    MrLogger.d("未注册注销监听");
                }
                // The whole user center closes whether or not a listener was found.
                MrUserCenterDialog.this.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling re-runs the mine page's init instead of leaving the prompt's caller
                // page in place.
                showMine();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 关联中心
     */
    public void showBind() {
        if (userCenterBindLayout == null) {
            userCenterBindLayout = new UserCenterBindLayout(act, this);
        }
        userCenterBindLayout.init();
    }

    /*
      实名认证
     */
    public void showRealNameAuth() {
        if (userCenterRealNameLayout == null) {
            userCenterRealNameLayout = new UserCenterRealNameLayout(act, this);
        }
        userCenterRealNameLayout.init();
    }

    /*
      实名认证成功
     */
    public void showRealNameAuthSuccess(String realname, String identityCardNum) {
        // The name and ID number are fixed at first creation; later calls with other values reuse
        // the first instance.
        if (userCenterRealNameSuccessLayout == null) {
            userCenterRealNameSuccessLayout = new UserCenterRealNameSuccessLayout(act, this, realname, identityCardNum);
        }
        userCenterRealNameSuccessLayout.init();
    }

    /**
     * 绑定手机号
     */
    public void showBindPhone() {
        if (userCenterBindPhoneLayout == null) {
            userCenterBindPhoneLayout = new UserCenterBindPhoneLayout(act, this);
        }
        userCenterBindPhoneLayout.init();
    }

    public void showBindPhoneSuccess(String phoneNumber) {
        // The phone number is bound only on first creation, like the account in
        // showModifyPassword.
        if (userCenterBindPhoneSuccessLayout == null) {
            userCenterBindPhoneSuccessLayout = new UserCenterBindPhoneSuccessLayout(act, this, phoneNumber);
        }
        userCenterBindPhoneSuccessLayout.init();
    }

    public void showWxCode() {
        if (userCenterFollowWxLayout == null) {
            // The follow-wx, message list and message detail pages take the dialog first and the
            // activity second, the reverse order of the other pages.
            userCenterFollowWxLayout = new UserCenterFollowWxLayout(this, act);
        }
        userCenterFollowWxLayout.init();
    }

    public void showMessageList() {
        if (userCenterMessageListLayout == null) {
            userCenterMessageListLayout = new UserCenterMessageListLayout(this, act);
        }
        userCenterMessageListLayout.init();
    }

    /**
     * 展示消息详情
     * @param messageType 消息类型
     * @param messageId 消息id
     */
    public void showMessageDetail(int messageType, int messageId) {
        if (userCenterMessageDetailLayout == null) {
            userCenterMessageDetailLayout = new UserCenterMessageDetailLayout(this, act);
        }
        userCenterMessageDetailLayout.init();
        // Runs after init; the page method takes messageId first and messageType second, the
        // reverse of this method's parameters.
        userCenterMessageDetailLayout.showMessageDetail(messageId, messageType);
    }
}
