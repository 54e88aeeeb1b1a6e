/*
 * Full-screen translucent dialog that hosts a sequence of account-upgrade screens, starting with
 * the upgrade layout in the constructor. Each show method builds its layout lazily once, passing
 * this dialog to it, and calls init on every visit.
 */
package com.telbeno.misdk.dialog;

import android.app.Activity;

import com.telbeno.misdk.view.MrAccountUpgradeLayout;
import com.telbeno.misdk.view.MrAccountUpgradeSuccessLayout;
import com.telbeno.misdk.view.MrSelAccountLayout;
import com.telbeno.misdk.view.MrYsdkBindPhoneLayout;
import com.telbeno.sdk.dialog.MrBaseDialog;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;

public class YsdkAccountUpgradeDialog extends MrBaseDialog {
    private Activity mAct;
    private MrAccountUpgradeLayout mrAccountUpgradeLayout;
    private MrYsdkBindPhoneLayout mrYsdkBindPhoneLayout;
    private MrSelAccountLayout mrSelAccountLayout;
    private MrAccountUpgradeSuccessLayout mrAccountUpgradeSuccessLayout;


    public YsdkAccountUpgradeDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = activity;
        showAccountUpgradeLayout();
    }

    /**
     * 绑定账号升级弹窗
     */
    public void showAccountUpgradeLayout() {
        if (mrAccountUpgradeLayout == null)
            mrAccountUpgradeLayout = new MrAccountUpgradeLayout(mAct, this);
        mrAccountUpgradeLayout.init();
    }

    /**
     * 选择账号
     */
    public void showSelAccountLayout() {
        if (mrSelAccountLayout == null)
            mrSelAccountLayout = new MrSelAccountLayout(mAct, this);
        mrSelAccountLayout.init();
    }

    /**
     * 绑定手机号
     */
    public void showBindPhoneLayout(MrUserInfoDbHelper.AccountInfoEntity selAccountEntity) {
        // The selected account is used only when the layout is first created; later calls reuse
        // the existing layout and ignore a new selAccountEntity.
        if (mrYsdkBindPhoneLayout == null)
            mrYsdkBindPhoneLayout = new MrYsdkBindPhoneLayout(mAct, this, selAccountEntity);
        mrYsdkBindPhoneLayout.init();
    }

    /**
     * 账号升级成功弹窗
     */
    public void showAccountUpgradeSuccessLayout() {
        if (mrAccountUpgradeSuccessLayout == null)
            mrAccountUpgradeSuccessLayout = new MrAccountUpgradeSuccessLayout(mAct, this);
        mrAccountUpgradeSuccessLayout.init();
    }

    /**
     * 关闭弹框
     */
    public void callbackOnCancel() {
        // Plain dismiss; the back key is ignored by onBackPressed, so the dialog closes through
        // calls like this one.
        dismiss();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
