/*
 * Gates and opens the rebate red-packet dialog. init asks the server whether the activity is open.
 * An is_open of 1 sets the open flag, stores the main task ID and both info texts in RebateCache,
 * and sets the floating-window image name. show refuses unless that flag is set and a role is
 * logged in. On first use it chains two requests, real-name status and then phone binding, before
 * showDialog. showDialog marks the checks as passed, and HRebateExchangeLayout closes the dialog
 * through hideRebateDialog after a successful exchange.
 */
package com.telbeno.sdk.modules.rebate;

import android.app.Activity;
import android.text.TextUtils;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestRealnameStateData;
import com.telbeno.sdk.entity.request.RequestUserDetailInfoData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.modules.base.BaseModule;
import com.telbeno.sdk.modules.base.ModuleHttpCallback;
import com.telbeno.sdk.modules.rebate.cache.RebateCache;
import com.telbeno.sdk.modules.rebate.dialog.HRebateDialog;
import com.telbeno.sdk.modules.rebate.request.RequestIsRebateOpen;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;

public class RebateModule extends BaseModule {
	
	/**
	 * 返利锁定悬浮窗图像名称
	 */
	private String mFloatName = "";
	/**
	 * False until an isOpen response carries is_open equal to 1, so every show call made before
	 * init's request succeeds is rejected with a message.
	 */
	private boolean mIsOpen;
	
	/**
	 * Empty until an open response arrives, then the image name set by setRebateOpenState.
	 */
	public String getFloatName() {
		return mFloatName;
	}
	
	/**
	 * 实名认证、手机绑定检测结果
	 */
	private boolean isCheckOk = false;

	@Override
	public void show(Activity activity) {
		if(!mIsOpen) {
			showMsg(activity, "返利红包活动暂未开启");
			return;
		}
		
		final MrRoleEntity role = DataCacheHandler.getLoginRoleInfo();
		if(null == role){
			showMsg(activity, "请先进入区服！");
			return;
		}
		
		// isCheckOk is set only by showDialog, so once both checks have passed on this instance
		// they are not sent again.
		if(isCheckOk) {
			showDialog(activity);
		} else {
			// 需要实名认证及手机绑定
			checkRealnameState(activity);
		}
	}
	
	/**
	 * 实名和手机号检查
	 */
	private void checkRealnameState(Activity activity) {
		// 检测用户是否实名认证返回
		String uid = DataCacheHandler.getLoginRoleInfo().getUserid();
		// Reached only from show after the role was checked for null, so the getUserid call above
		// has a role to read.
		String acc = SharedPreferenceUtil.getUsername(activity);
		RequestRealnameStateData request = new RequestRealnameStateData(activity, uid, acc);
		httpRequest(request, new ModuleHttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				// optString yields an empty string when idcardnum is absent, so a missing key
				// counts as not verified and the phone check is never sent.
				String idnum = data.optString("idcardnum");
				if(TextUtils.isEmpty(idnum)) {
					showMsg(activity, "请先实名验证");
				} else {
					checkPhoneBind(activity);
				}
			}
			
			@Override
			public void onFail(String msg) {
				showMsg(activity, msg);
			}
		});
	}
	
	/**
	 * 检测用户是否已绑定手机号
	 */
	private void checkPhoneBind(Activity activity) {
		String userName = SharedPreferenceUtil.getUsername(activity);
		// With no stored username no detail request is sent, because that request is built from
		// the username.
		if(TextUtils.isEmpty(userName)) {
			showMsg(activity, "请先绑定手机号码或者使用手机号码登陆");
			return;
		}
		
		RequestUserDetailInfoData request = new RequestUserDetailInfoData(activity, userName);
		httpRequest(request, new ModuleHttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				String tel = data.optString("phone");
				if(TextUtils.isEmpty(tel)) {
					showMsg(activity, "请先绑定手机号码");
				} else {
					showDialog(activity);
				}
			}
			
			@Override
			public void onFail(String msg) {
				showMsg(activity, msg);
			}
		});
	}
	
	private HRebateDialog mRebateDialog;
	/**
	 * Keeps one dialog per activity; on reuse, init() refreshes its layout before it is shown again.
	 */
	private void showDialog(Activity activity) {
		// Set before showing, so the next show call skips both network checks.
		isCheckOk = true;
		// A call from a different activity replaces the held dialog with a new one bound to that
		// activity.
		if(null == mRebateDialog || mRebateDialog.getOwnerActivity() != activity) {
			mRebateDialog = new HRebateDialog(activity, this);
			mRebateDialog.setOwnerActivity(activity);
		} else {
			mRebateDialog.init();
		}
		mRebateDialog.show();
	}

	@Override
	public void init(Activity activity) {
		// 连接后台设置
		isOpen(activity);
	}
	
	/**
	 * 兑换后隐藏返利窗口
	 */
	public void hideRebateDialog() {
		// Null when the dialog was never built, so there is nothing to dismiss.
		if(null == mRebateDialog) {
			return;
		}
		mRebateDialog.dismiss();
	}
	
	/**
	 * 判断是否开启返利活动
	 */
	private void isOpen(final Activity activity) {
		// 判断是否开启返利活动
		RequestIsRebateOpen request = new RequestIsRebateOpen(activity);
		httpRequest(request, new ModuleHttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject data) {
				// optInt gives 0 for a missing key, so only an explicit 1 opens the activity; the
				// flag is reassigned on every response.
				int open = data.optInt("is_open");
				mIsOpen = open == 1;
				if(mIsOpen) {
					// 服务器通知返利活动启用
					int taskId = data.optInt("main_task_id");
					// Read later by the exchange request and by the activity-info and exchange
					// layouts.
					RebateCache.setMainTaskId(taskId);
					RebateCache.setActivityInfo(data.optString("activity_info"));
					RebateCache.setExchangeInfo(data.optString("exchange_info"));
					setRebateOpenState();
				}
			}
			
			@Override
			public void onFail(String msg) {
				showMsg(activity, msg);
			}
		});
	}
	
	private void setRebateOpenState() {
		// 设置返利悬浮窗图像
		mFloatName = "h_rebate_float_img";
	}
}
