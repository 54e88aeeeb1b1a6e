/*
 * Entry dialog of the rebate feature, created and shown by RebateModule.showDialog. The
 * HRebateLayout is made on first attach and its init is then run. RebateModule also calls this
 * public init before showing a reused dialog.
 */
package com.telbeno.sdk.modules.rebate.dialog;

import android.app.Activity;

import com.telbeno.sdk.modules.base.BaseModuleDialog;
import com.telbeno.sdk.modules.rebate.RebateModule;
import com.telbeno.sdk.modules.rebate.layout.HRebateLayout;
import com.telbeno.sdk.utils.MrLogger;

/**
 * <p>返利红包入口弹窗</>
 */
public class HRebateDialog extends BaseModuleDialog {

	private Activity mAct;
	private HRebateLayout mRebateLayout;
	
	public HRebateDialog(Activity activity, RebateModule boundModule) {
		super(activity, android.R.style.Theme_Light_NoTitleBar, boundModule);
		mAct = activity;
	}
	
	@Override
	public void onAttachedToWindow() {
		MrLogger.d("HRebateDialog onAttachedToWindow()");
		super.onAttachedToWindow();
		init();
	}
	
	public void init() {
		if(null == mRebateLayout) {
			mRebateLayout = new HRebateLayout(mAct, HRebateDialog.this);
		}
		// Unlike the layout creation above, this runs on every call, so each attach or reuse
		// passes through the layout's own init.
		mRebateLayout.init();
	}
}
