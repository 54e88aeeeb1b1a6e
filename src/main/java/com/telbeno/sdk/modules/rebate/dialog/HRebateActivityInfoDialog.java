/*
 * Full-screen dialog that shows the activity rules. Its content is built lazily: on attach to a
 * window it creates HRebateActivityInfoLayout, which inflates the view, sets it as this dialog's
 * content and fills in the rule text from RebateCache.
 */
package com.telbeno.sdk.modules.rebate.dialog;

import android.app.Activity;

import com.telbeno.sdk.modules.base.BaseModule;
import com.telbeno.sdk.modules.base.BaseModuleDialog;
import com.telbeno.sdk.modules.rebate.layout.HRebateActivityInfoLayout;
import com.telbeno.sdk.utils.MrLogger;

/**
 * <p>活动说明弹窗</p>
 */
public class HRebateActivityInfoDialog extends BaseModuleDialog {

	private Activity mAct;
	private HRebateActivityInfoLayout mLayout;
	
	public HRebateActivityInfoDialog(Activity activity,
			BaseModule boundModule) {
		super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen, boundModule);
		mAct = activity;
	}
	
	@Override
	public void onAttachedToWindow() {
		MrLogger.d("HRebateActivityInfoDialog onAttachedToWindow()");
		super.onAttachedToWindow();
		init();
	}

	private void init() {
		// The null check stops a later attach from inflating and setting the content again, so the
		// rule text is read only once.
		if(null == mLayout) {
			mLayout = new HRebateActivityInfoLayout(mAct, HRebateActivityInfoDialog.this);
		}
	}
}
