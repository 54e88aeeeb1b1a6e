/*
 * Builds the expanded floating menu from an inflated layout and wires its buttons to
 * FloatingWindowManager calls. Those calls switch between the ball, the big window, and the
 * user-center and customer-service windows. The constructor looks up views by resource name, hides
 * customer service according to metadata, and lets ModuleFactory add a rebate icon into the panel.
 * It then places the panel beside the ball using the small window's layout params. The setters let
 * the manager toggle the VIP, user-center and red-dot views after construction.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telbeno.sdk.entity.request.RequestQQVipData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.model.gift.MrQQVipModel;
import com.telbeno.sdk.modules.ModuleFactory;
import com.telbeno.sdk.present.gift.MrQQVipPresent;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

/**
 * 点击小悬浮球后弹出的全局悬浮窗: a full-window layer with the menu panel on the side the ball was
 * on (用户中心, 联系客服, VIP礼包, rebate icon, 返回). A tap outside the panel or on back turns it back
 * into the ball.
 */
public class FloatingWindowBigView extends FrameLayout implements View.OnClickListener {
    private final Activity mAct;
    private ViewGroup mPanel;
    private View mBack;
    private View mUserCenter;
    private View mNewMsgRedDot;
    private View mCustomerService;
    private View mVipOpen;

    public FloatingWindowBigView(Activity act, WindowManager.LayoutParams smallWindowParams) {
        super(act);
        mAct = act;
        // Layout and ids are looked up by name at run time, so a renamed id yields null and the
        // setOnClickListener calls below fail.
        int layoutId = ResourceUtil.getLayoutIdentifier(act, "telbeno_floating_window_big_view");
        LayoutInflater.from(act).inflate(layoutId, this);

        mPanel = findViewById(ResourceUtil.getIdIdentifier(act, "floating_big_view"));
        mBack = findViewById(ResourceUtil.getIdIdentifier(act, "floating_big_icon_back"));
        mUserCenter = findViewById(ResourceUtil.getIdIdentifier(act, "floating_big_user_center"));
        mNewMsgRedDot = findViewById(ResourceUtil.getIdIdentifier(act, "floating_big_new_msg_iv"));
        mCustomerService = findViewById(ResourceUtil.getIdIdentifier(act, "floating_big_customer_service"));
        mVipOpen = findViewById(ResourceUtil.getIdIdentifier(act, "floating_big_vip_open"));

        //点击面板以外的区域收起
        setOnClickListener(this);
        //面板本身吃掉点击, 不收起
        mPanel.setClickable(true);
        mBack.setOnClickListener(this);
        mUserCenter.setOnClickListener(this);
        mCustomerService.setOnClickListener(this);
        mVipOpen.setOnClickListener(this);

        // 是否显示联系客服, only an explicit "0" hides it
        if ("0".equals(MetadataHelper.getMrShowCustomerService(act))) {
            mCustomerService.setVisibility(GONE);
        }

        //返利入口
        ModuleFactory.getInstance().addFloatIconView(mPanel);

        placePanel(smallWindowParams);
    }

    /**
     * Puts the panel at the height of the ball, against the edge the ball was attached to.
     */
    private void placePanel(WindowManager.LayoutParams smallWindowParams) {
        ViewGroup.LayoutParams lp = mPanel.getLayoutParams();
        // Gravity and margin can be set only when the panel sits directly in a FrameLayout;
        // otherwise it keeps its position from the layout.
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px wide screen a ball at x = 600 puts the panel on the right, while x
        // = 540 is not past the middle and stays left. Missing params also mean left.
        boolean onRight = smallWindowParams != null && smallWindowParams.x > screenWidth / 2;
        flp.gravity = (onRight ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        // A negative y such as -20 is clamped to a top margin of 0.
        flp.topMargin = smallWindowParams == null ? 0 : Math.max(0, smallWindowParams.y);
        mPanel.setLayoutParams(flp);
    }

    public void setVipIconVisible(boolean show) {
        mVipOpen.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCenterVisible(boolean show) {
        mUserCenter.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRedDotVisibility(boolean show) {
        mNewMsgRedDot.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Backdrop taps arrive with v == this because the root itself is the listener, while the
        // clickable panel consumes its own taps.
        if (v == this || v == mBack) {
            FloatingWindowManager.createSmallWindow(mAct);
        } else if (v == mUserCenter) {
            // The big window is removed before the user center opens, whereas customer service
            // returns to the ball first.
            FloatingWindowManager.removeBigWindow(mAct);
            FloatingWindowManager.showUserCenterWindow(mAct);
        } else if (v == mCustomerService) {
            FloatingWindowManager.createSmallWindow(mAct);
            FloatingWindowManager.uiThreadShowCustomerServiceWindow(mAct);
        } else if (v == mVipOpen) {
            openQQVip();
        }
    }

    /**
     * 领取QQ会员礼包: the gift link opens in the browser. The panel is closed first, and the flag
     * makes CommonMrSdk.onRestart bring the ball back when the player returns.
     */
    private void openQQVip() {
        // Without a logged-in role only a toast is shown, and the panel stays open.
        if (DataCacheHandler.getLoginRoleInfo() == null) {
            ToastUtil.showRawMsg(mAct, "请先进入区服！");
            return;
        }
        // The flag is set before the request, so it holds even if the request fails.
        DataCacheHandler.setIsOpenQQVip(true);
        FloatingWindowManager.removeBigWindow(mAct);
        new MrQQVipModel(new MrQQVipPresent(mAct), new RequestQQVipData(mAct)).executeTask();
    }
}
