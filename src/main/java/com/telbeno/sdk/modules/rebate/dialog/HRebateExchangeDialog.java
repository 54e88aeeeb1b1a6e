/*
 * Full-screen dialog for choosing a rebate amount to exchange. The caller sets the player's
 * current reward with setRewardMoney. On attach, init creates HRebateExchangeLayout once, passes
 * that amount to it and has it reset which options are enabled.
 */
package com.telbeno.sdk.modules.rebate.dialog;

import android.app.Activity;

import com.telbeno.sdk.modules.base.BaseModule;
import com.telbeno.sdk.modules.base.BaseModuleDialog;
import com.telbeno.sdk.modules.rebate.layout.HRebateExchangeLayout;
import com.telbeno.sdk.utils.MrLogger;

/**
 * <p>兑换返利试图弹窗</p>
 */
public class HRebateExchangeDialog extends BaseModuleDialog {

	private Activity mAct;
	private HRebateExchangeLayout mLayout;
	private int mRewardMoney;
	
	public HRebateExchangeDialog(Activity activity,
			BaseModule boundModule) {
		super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen, boundModule);
		mAct = activity;
	}
	
	@Override
	public void onAttachedToWindow() {
		MrLogger.d("HRebateDialog onAttachedToWindow()");
		super.onAttachedToWindow();
		init();
	}

	private void init() {
		if(null == mLayout) {
			mLayout = new HRebateExchangeLayout(mAct, HRebateExchangeDialog.this);
		}
		// The amount is pushed on each attach, so a value set after the dialog is already attached
		// reaches the layout only on a later attach.
		mLayout.setRewardMoney(mRewardMoney);
		mLayout.init();
	}

	public void setRewardMoney(int rewardMoney) {
		mRewardMoney = rewardMoney;
	}
}
