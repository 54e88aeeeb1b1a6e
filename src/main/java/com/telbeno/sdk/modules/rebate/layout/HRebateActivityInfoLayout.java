/*
 * Builds the activity-rules view for HRebateActivityInfoDialog. The constructor inflates the
 * layout by resource name and installs it as the dialog's content. It then shows the cached
 * activity text and wires the confirm button, whose click only dismisses the dialog.
 */
package com.telbeno.sdk.modules.rebate.layout;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.modules.rebate.cache.RebateCache;
import com.telbeno.sdk.modules.rebate.dialog.HRebateActivityInfoDialog;
import com.telbeno.sdk.utils.ResourceUtil;

/**
 * <p>活动说明布局</p>
 *
 */
public class HRebateActivityInfoLayout implements View.OnClickListener {

	private Activity mCtx;
	private View mSureBtn;
	private HRebateActivityInfoDialog mDialog;
	private TextView mRuleTipTxt;

	public HRebateActivityInfoLayout(Activity context,
			HRebateActivityInfoDialog dialog) {
		mCtx = context;
		mDialog = dialog;
		initView();
	}

	private void initView() {
		int layout = ResourceUtil.getLayoutIdentifier(mCtx, "h_dialog_activity_info");
		View view = ResourceUtil.inflateById(mCtx, layout);
		// Setting the content here, inside the constructor, is why the dialog only needs to create
		// this layout to get its view.
		mDialog.setContentView(view);

		mSureBtn = ResourceUtil.findViewByName(view, "h_dialog_activity_ensure");
		mSureBtn.setOnClickListener(this);

		mRuleTipTxt = ResourceUtil.findViewByName(view, "h_dialog_activity_tip");
		// Read once at construction, so a later change in RebateCache does not reach a layout that
		// is already built.
		mRuleTipTxt.setText(RebateCache.getActivityInfo());
	}

	@Override
	public void onClick(View v) {
		if(v == mSureBtn) {
			mDialog.dismiss();
		}
	}
}
