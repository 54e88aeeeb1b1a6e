/*
 * Entry point through which a game drives the SDK: init, login, binding, payment, role upload,
 * floating window, retry timers and the privacy dialog. Most methods log and hand their arguments
 * to a dialog, presenter, model or handler, and results reach the caller through the MrCallback it
 * passes. State is shared through static holders such as MrConstants, DataCacheHandler and
 * SharedPreferenceUtil rather than fields of this class. init must run first, because it fixes
 * MrConstants.MAIN_DOMAIN, which later URLs are built from. Role data is written to a local table
 * with status "1" before upload, and reSendFailHttpRequest later reschedules every row still at
 * that status.
 */
package com.telbeno.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telbeno.sdk.anr.AnrError;
import com.telbeno.sdk.anr.AnrHandler;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.dialog.MrPayWebViewDialog;
import com.telbeno.sdk.dialog.MrPrivacyAgreementDialog;
import com.telbeno.sdk.dialog.MrSwitchByPhoneDialog;
import com.telbeno.sdk.dialog.MrYsdkPayDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestInitData;
import com.telbeno.sdk.entity.request.RequestRoleData;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.entity.response.ResponseQueryUserInfoData;
import com.telbeno.sdk.handler.ActivateFlagHandler;
import com.telbeno.sdk.handler.CrashCatchHandler;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.handler.ErrorCatchHandler;
import com.telbeno.sdk.handler.GuestLoginHandler;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.handler.QueryUserInfoHandler;
import com.telbeno.sdk.httpmanager.HttpDomainManager;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.model.init.MrGameShowInfoModel;
import com.telbeno.sdk.model.init.MrInitModel;
import com.telbeno.sdk.model.role.MrRoleInfoModel;
import com.telbeno.sdk.modules.ModuleFactory;
import com.telbeno.sdk.present.forceupdate.MrIsForceUpdatePresenter;
import com.telbeno.sdk.present.init.MrInitPresent;
import com.telbeno.sdk.present.role.MrRoleInfoPresent;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.DialogUtil;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrGifViewUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.OnlineLogUtils;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MrSDK {

	/**
	 * 初始化主要数据
	 *
	 * @param context
	 * @param mrInitEntity
	 * @param result
	 */
	public void initMr(Context context, MrInitEntity mrInitEntity, MrCallback<Void> result) {
		// Debug mode is set before the first MrLogger.d call, so that call already follows the
		// caller's flag.
		MrLogger.setDebug(mrInitEntity.isDebug());
		MrLogger.d("MrSDK init");
		ActivateFlagHandler.activate(context);
		// The init entity is cached statically before any request below is started, so it is
		// already in DataCacheHandler when those requests run.
		DataCacheHandler.setMrInitEntity(mrInitEntity);
		CrashCatchHandler.getInstance().init(context.getApplicationContext());
		ErrorCatchHandler.getInstance().init(context.getApplicationContext());
		MrGameShowInfoModel mrGameShowInfoModel = new MrGameShowInfoModel();

		String gameId = MetadataHelper.getMrGameId(context);
		// The URL uses MrConstants.MAIN_DOMAIN as it stands at this moment, which is why init
		// resolves the domain before calling initMr. Calling initMr directly skips that domain
		// step. The game id from the app metadata fills the format string.
		String url = String.format(MrConstants.MAIN_DOMAIN + MrConstants.GAMEINFO_FORMAT_URL, gameId);
		mrGameShowInfoModel.execute(url);//没有回调

		// The init request reports through MrInitPresent, which holds the caller's callback, so
		// result is answered later by the presenter rather than by this method.
		MrInitPresent mrInitPresent = new MrInitPresent(context, result);
		RequestInitData requestInitData = new RequestInitData(context);
		new MrInitModel(mrInitPresent, requestInitData).executeTask();


		// Module checking needs an Activity; when initMr is given a plain Context it is skipped.
		if (context instanceof Activity) {
			ModuleFactory.getInstance().checkAllModule((Activity) context);//检查全部的模块
		}
	}

	/**
	 * Starts an AnrHandler whose listener logs each reported ANR and forwards it to
	 * CrashCatchHandler under the tag "ANR" with the current package name; it is started from init
	 * only.
	 */
	private void initAnrListener() {
		//anr
		new AnrHandler().setANRListener(new AnrHandler.ANRListener() {
			@Override
			public void onAppNotResponding(AnrError error, String currentPackageName) {
				Log.e("MrSDK", "AppNotResponding happen", error);
				CrashCatchHandler.getInstance().postService(error, "ANR", currentPackageName);
			}
		}).start();
	}

	/**
	 * 动态域名初始化
	 *
	 * @param activity
	 * @param mrInitEntity
	 * @param result
	 */
	public void init(Activity activity, final MrInitEntity mrInitEntity, final MrCallback<Void> result) {
		//anr
		initAnrListener();

		//动态域名
		String apiHost = SharedPreferenceUtil.getApiHost(activity);
		// A host stored in preferences overrides the built-in domain; an empty or missing stored
		// host keeps the default.
		MrConstants.MAIN_DOMAIN = TextUtils.isEmpty(apiHost) ? MrConstants.MAIN_DOMAIN : apiHost;
		//后端域名配置
		HttpDomainManager.getInstance().setDomainList(activity, "");
		//没有域名时取域名列表的第一个
		if (TextUtils.isEmpty(MrConstants.MAIN_DOMAIN)) {
			ArrayList<String> list = HttpDomainManager.getInstance().getDomainList();
			if ((list != null) && (list.size() > 0)) {
				MrConstants.MAIN_DOMAIN = list.get(0);
			}
		}
		//Delete local log file
		AppFileHelper.clearContent(activity, MrConstants.getLogcatAppSaveFileName());//删除logcat日志

		//oaid
		MrConstants.OAID = SharedPreferenceUtil.getOaid(activity);

		// This runs last, after the domain, log cleanup and OAID are set, because the requests
		// started by initMr are built only once MAIN_DOMAIN is settled.
		initMr(activity, mrInitEntity, result);
	}

	/**
	 * 唤醒登录窗口
	 *
	 * @param act      activity
	 * @param callback 返回结果
	 */
	public void loginWithUI(final Activity act, final MrCallback<ResponseLoginData> callback) {
		MrLogger.d("loginWithUI() is called in the thread = " + Thread.currentThread().getId());
		// A stored token decides the path. With no token, the login dialog opens. Otherwise a
		// loading dialog is shown for the saved username and closed after 3000 ms through
		// DialogUtil.dismissDialog, using the same wrapping callback.
		String token = MrLoginTokenUtil.getToken(act.getApplicationContext());
		// Wraps the caller's callback so that every successful login, from either path, runs
		// several steps before the caller's onSuccess: it caches the uid, may queue a bind
		// warning, clears the real-name dialog flag and starts online-time polling.
		final MrCallback<ResponseLoginData> loginDataMrCallback = new MrCallback<ResponseLoginData>() {
			@Override
			public void onSuccess(ResponseLoginData result) {
				//设置uid注意！！
				DataCacheHandler.setUserid(result.getUid());//设置uid
				//需要提醒绑定且uid下没有手机时向用户展示绑定警告
				if (SharedPreferenceUtil.isBindWarn(act) &&
						TextUtils.isEmpty(result.getPhone())) {
					// The bind dialog gets no callback and is only queued in DialogManager, not
					// shown here. Its password field is hidden when a username is already stored.
					MrBindDialog mrBindDialog = new MrBindDialog(act, null);
					if (!TextUtils.isEmpty(SharedPreferenceUtil.getUsername(act))) {
						mrBindDialog.setEditPasswordGone();
					}
					SharedPreferenceUtil.setBindWarnPopupTime(act, System.currentTimeMillis());//记录这次弹窗的时间
					DialogManager.getInstance().addDialog(mrBindDialog);
				}
				SharedPreferenceUtil.putShowRealnameDialog(act, false);
				//轮询用户在线时长
				OnlineLogUtils.startPollingService(act);//开启轮询
				callback.onSuccess(result);

			}

			@Override
			public void onFail(MrError error) {
				// On failure, a fresh login dialog opens with this same wrapper, so a later
				// success from that dialog still goes through onSuccess above. The caller's onFail
				// is never called from here.
				MrLoginDialog dialog = new MrLoginDialog(act, this);
				dialog.show();
			}


		};
		if (TextUtils.isEmpty(token)) {
			MrLoginDialog dialog = new MrLoginDialog(act, loginDataMrCallback);
			dialog.show();
		} else {
			DialogUtil.showLoginLoadingDialog(act, SharedPreferenceUtil.getUsername(act),
					loginDataMrCallback);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					DialogUtil.dismissDialog(false, act, loginDataMrCallback);
				}
			}, 3000);
		}
	}

	/**
	 * 版本更新相关
	 *
	 * @param act      activity
	 * @param callback 返回结果,true为要强制更新，false为不用强制更新
	 */
	public void handleUpdate(final Activity act, final MrCallback<Boolean> callback) {
		MrIsForceUpdatePresenter mrIsForceUpdatePresenter = new MrIsForceUpdatePresenter(act, callback);
		mrIsForceUpdatePresenter.doIsNeedUpdate();
	}

	/**
	 * 用户游客登录接口
	 *
	 * @param act      activity
	 * @param callback 用户信息回调
	 */
	public void loginByGuest(final Activity act, final MrCallback<ResponseLoginData> callback) {
		MrLogger.d("loginByGuest() is called in the thread = " + Thread.currentThread().getId());
		GuestLoginHandler.doGuestLogin(act, callback);
	}

	/**
	 * 绑定手机号码
	 *
	 * @param act      activity
	 * @param callback 用户信息回调
	 */
	public void bindPhone(final Activity act, final MrCallback<ResponseBindData> callback) {
		MrLogger.d("bindPhone() is called in the thread = " + Thread.currentThread().getId());
		new MrBindDialog(act, callback).show();
	}

	/**
	 * 通过手机号码切换账号
	 *
	 * @param act      activity
	 * @param callback 用户信息回调
	 */
	public void switchUidByPhone(final Activity act, final MrCallback<ResponseLoginData> callback) {
		MrLogger.d("switchUidByPhone() is called in the thread = " + Thread.currentThread().getId());
		new MrSwitchByPhoneDialog(act, callback).show();
	}

	/**
	 * 腾讯UID查询Uid
	 *
	 * @param act      activity
	 * @param openid   openid
	 * @param callback 用户回调信息
	 */
	private void queryUidByTPUid(final Activity act, final String openid, final String wcprice, final MrCallback<ResponseQueryUserInfoData> callback) {
		MrLogger.d("queryUidByTPUid() is called in the thread = " + Thread.currentThread().getId());
		QueryUserInfoHandler.doQueryUserInfo(act, openid, wcprice, callback);
	}

	/**
	 * 登出账号
	 *
	 * @param act      activity
	 * @param callback 回调信息
	 */
	public void logOut(final Context act, final MrCallback<Void> callback) {
		MrLogger.d("logOut() is called in the thread = " + Thread.currentThread().getId());
		// Token, polling and role info are all cleared, but the caller's onSuccess runs before the
		// role info is set to null. The callback can therefore still read the old role from
		// DataCacheHandler.
		MrLoginTokenUtil.clearToken(act);
		OnlineLogUtils.stopPollingService(act);
		callback.onSuccess(null);

		DataCacheHandler.setLoginRoleInfo(null);
	}

	/**
	 * 注册登出监听
	 *
	 * @param act      activity
	 * @param callback 回调信息
	 */
	public void registerLogout(final Context act, final MrCallback<Void> callback) {
		MrLogger.d("setLogoutListener() is called");
		// This only stores the listener; nothing in this class calls it.
		DataCacheHandler.setLogoutListener(callback);
	}

	/**
	 * 支付 webview h5
	 *
	 * @param act          activity
	 * @param mrPayEntity  订单信息
	 * @param mrJsCallback 回调信息
	 */
	public void pay(final Activity act, final MrPayEntity mrPayEntity, final MrCallback<Void> mrJsCallback) {
		MrLogger.d("pay() is called in the thread = " + Thread.currentThread().getId());
		// An invalid order returns without calling mrJsCallback, so the caller gets no result at
		// all.
		if (!mrPayEntity.isValid()) {
			MrLogger.e("mrPayEntity is not valid");
			return;
		}
		// Only the "tencent" platform takes the special path. On it, a pay status other than 1
		// still uses the web view, while status 1 shows the loading view and opens MrYsdkPayDialog
		// 2500 ms later.
		if (MetadataHelper.getMrPlatform(act).equals("tencent")) {//加载腾讯支付中
			if (mrPayEntity.getPaystatus() != 1) {
				new MrPayWebViewDialog(act, mrPayEntity, mrJsCallback).show();
				return;
			}
			//显示支付中的加载框
			MrGifViewUtil.showTencentPayLoading(act);
			// The delay runs on the Timer's own thread, so the dialog is created through
			// runOnUiThread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// One shot: the timer's thread ends here.
					timer.cancel();
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new MrYsdkPayDialog(act, mrPayEntity, mrJsCallback).show();//进行真正的腾讯支付
						}
					});
				}
			}, 2500);
			return;
		}
		new MrPayWebViewDialog(act, mrPayEntity, mrJsCallback).show();
	}

	/**
	 * SDK数据上传
	 *
	 * @param act
	 * @param mrRoleEntity
	 */
	public void sendRoleData(final Activity act, MrRoleEntity mrRoleEntity) {
		// A null or empty type aborts the upload with only an error log; nothing is cached or
		// stored.
		if (TextUtils.isEmpty(mrRoleEntity.getType())) {
			MrLogger.e("MrSDK sendRoleData type is null");
			return;
		}
		//不是升级时展示悬浮框并设置uid
		if (!"update".equalsIgnoreCase(mrRoleEntity.getType())) {
			showFloatingWindow(act);
			mrRoleEntity.setUserid(SharedPreferenceUtil.getUserId(act));
		}
		//保存角色信息
		DataCacheHandler.setLoginRoleInfo(mrRoleEntity);
		MrUserInfoDbHelper mrUserInfoDbHelper = new MrUserInfoDbHelper(act);
		// Status "1" marks the row as pending upload, and the row is written before the request
		// starts. reSendFailHttpRequest picks up rows with that status and retries them.
		mrRoleEntity.setStatus("1");//上传数据
		mrUserInfoDbHelper.insertRoleEntity(mrRoleEntity);
		sendRoleInfoData(act, mrRoleEntity);
	}

	//展示悬浮框
	public void showFloatingWindow(Activity act) {
		MrLogger.d("MrSDK showFloatingWindow");
		// The small window is created only when the float flag is on, but the VIP icon is made
		// visible either way.
		if (DataCacheHandler.isFloatOpen()) {
			FloatingWindowManager.uiThreadCreateSmallWindow(act);//开启悬浮窗
		}
		FloatingWindowManager.setVipIconVisible(true);
	}

	/**
	 * SDK数据上传
	 *
	 * @param act
	 * @param mrRoleEntity
	 */
	private void sendRoleInfoData(final Activity act, MrRoleEntity mrRoleEntity) {
		MrRoleInfoPresent mrRoleInfoPresent = new MrRoleInfoPresent();
		RequestRoleData requestRoleData = new RequestRoleData(act, mrRoleEntity);
		new MrRoleInfoModel(mrRoleInfoPresent, requestRoleData, act, mrRoleEntity).executeTask();
	}

	//移除悬浮窗
	public void removeSmallWindow(Activity activity) {
		FloatingWindowManager.removeSmallWindow(activity);
	}

	/**
	 * 设置悬浮窗初始位置
	 */
	public void setFloatInitXY(int floatX, int floatY) {
		// These are stored in static fields of MrConstants, so they are shared by all instances of
		// this class.
		MrConstants.floatInitX = floatX;
		MrConstants.floatInitY = floatY;
	}

	/**
	 * 设置服务器域名数据
	 */
	public void setServerDomains(Activity act) {
		// Unlike init, which passes an empty string, this loads the domain list from the value
		// cached in DataCacheHandler.getDomains().
		HttpDomainManager.getInstance().setDomainList(act, DataCacheHandler.getDomains());
	}

	/**
	 * 重新发起http通信
	 */
	public void reSendFailHttpRequest(Activity act) {
		// Each retry is independent. The activate and login-activate tasks start only when their
		// own failure flag is set, and one send-role task starts per row still at status "1", the
		// status sendRoleData writes.
		if (SharedPreferenceUtil.isActivateFail(act)) {//sdk激活失败
			TimerManager.getInstance().startActiveTask(act);
		}
		if (SharedPreferenceUtil.isActivateLoginFail(act)) {//登录激活请求失败
			TimerManager.getInstance().startActiveLoginTask(act);
		}
		MrUserInfoDbHelper mrUserInfoDbHelper = new MrUserInfoDbHelper(act);
		List<MrRoleEntity> pendingRoleList = mrUserInfoDbHelper.getUserRoleListByStatus("1");
		if (pendingRoleList != null && pendingRoleList.size() > 0) {
			//为每条待上传的角色数据执行定时任务
			for (int i = 0; i < pendingRoleList.size(); i++) {
				TimerManager.getInstance().startSendRoleTask(act, pendingRoleList.get(i));
			}
		}
	}

	//清除定时任务
	public void removeTimer() {
		// Stops the three task kinds that reSendFailHttpRequest starts.
		TimerManager.getInstance().stopActiveTask();//关闭任务
		TimerManager.getInstance().stopActiveLoginTask();//关闭任务
		TimerManager.getInstance().stopSendRoleTask();//关闭任务
	}


	//展示用户协议
	public void showMrPrivacyAgreementDialog(final Activity act, MrPrivacyListener mrPrivacyListener) {
		// The privacy dialog joins the DialogManager queue before showDialogs is called. That
		// queue also holds any dialog added earlier, such as the bind warning from loginWithUI.
		MrPrivacyAgreementDialog mrPrivacyAgreementDialog = new MrPrivacyAgreementDialog(act, mrPrivacyListener);
		DialogManager.getInstance().addDialog(mrPrivacyAgreementDialog);
		DialogManager.getInstance().showDialogs();
	}
}
