/*
 * Implements SdkApi by forwarding nearly every call to one MrSDK instance, adding only local exit
 * handling. Exit is offered through an AlertDialog whose confirm button ends the game process.
 * onDestroy stops background polling, removes the small window and then kills the process.
 * payRequest and hasExitGameDialog return false without touching MrSDK, and several extra public
 * methods pass straight through for update, domain, retry, timer and privacy calls.
 */
package com.telbeno.common.impl.mrgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telbeno.common.api.SdkApi;
import com.telbeno.sdk.MrSDK;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.utils.MrAppUtil;
import com.telbeno.sdk.utils.OnlineLogUtils;

public class MrGameSdk extends SdkApi{
	/**
	 * Created with this object and shared by every delegating method, so all calls reach the same
	 * MrSDK instance.
	 */
	MrSDK mrSdk = new MrSDK();

	@Override
	public boolean payRequest(Activity activity, MrPayEntity entity,
							  MrCallback<Void> callback) {
		// Returns false without calling MrSDK or the callback.
		return false;
	}

	@Override
	public void init(Activity activity, MrInitEntity mrInitEntity,
					 MrCallback<Void> callback) {
		mrSdk.init(activity, mrInitEntity, callback);
	}

	@Override
	public void loginWithUI(Activity activity,
							MrCallback<ResponseLoginData> callback) {
		mrSdk.loginWithUI(activity, callback);
	}

	@Override
	public void loginByGuest(Activity activity,
							 MrCallback<ResponseLoginData> callback) {
		mrSdk.loginByGuest(activity, callback);
	}

	@Override
	public void bindPhone(Activity activity,
						  MrCallback<ResponseBindData> callback) {
		mrSdk.bindPhone(activity, callback);
	}

	@Override
	public void switchUidByPhone(Activity activity,
								 MrCallback<ResponseLoginData> callback) {
		mrSdk.switchUidByPhone(activity, callback);
	}

	@Override
	public void logOut(Context context, MrCallback<Void> callback) {
		mrSdk.logOut(context, callback);
	}

	@Override
	public void pay(final Activity activity, MrPayEntity mrPay,
					MrCallback<Void> callback) {
		mrSdk.pay(activity, mrPay, callback);
	}
	

	@Override
	public void sendRoleData(Activity activity, MrRoleEntity role) {
		mrSdk.sendRoleData(activity, role);
	}

	@Override
	public boolean hasExitGameDialog() {
		return false;
	}

	@Override
	public void registerLogout(Context context, MrCallback<Void> callback) {
		mrSdk.registerLogout(context, callback);
	}

	@Override
	public void onDestroy(Activity activity) {
		// Cleanup runs before killProcess because the process ends at that call and no later
		// statement executes. Killing its own pid ends the game as well.
		OnlineLogUtils.stopPollingService(activity);
		mrSdk.removeSmallWindow(activity);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void showExitGameDialog(final Activity activity) {
		// Built on the given activity, so it must be called on that activity's UI thread like any
		// Android dialog. The texts are fixed Chinese strings.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确认退出游戏吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed first, so it is closed before exitGameProcess
						// runs.
						MrAppUtil.exitGameProcess(activity);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void showFloatingWindow(Activity activity) {

		mrSdk.showFloatingWindow(activity);
	}

	@Override
	public void setFloatInitXY(int x, int y) {
		mrSdk.setFloatInitXY(x, y);
	}

	public void setServerDomains(Activity activity) {
		mrSdk.setServerDomains(activity);
	}

	public void reSendFailHttpRequest(Activity activity) {
		mrSdk.reSendFailHttpRequest(activity);
	}

	public void removeTimer() {
		mrSdk.removeTimer();
	}

	public void handleUpdate(Activity activity, MrCallback<Boolean> callback) {
		mrSdk.handleUpdate(activity, callback);
	}

	public void showMrPrivacyAgreementDialog(Activity activity,
			MrPrivacyListener listener) {
		mrSdk.showMrPrivacyAgreementDialog(activity, listener);
	}
}
