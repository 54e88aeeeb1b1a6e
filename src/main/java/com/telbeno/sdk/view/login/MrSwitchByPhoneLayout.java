/*
 * Drives the switch-account-by-phone dialog: initView puts the layout into the dialog, finds the
 * close title, phone field, password field and button, wires their listeners, then paints the kept
 * field states. Pressing the button validates both fields, writes any error text into each field's
 * State and redisplays it, and only when both pass sends the trimmed phone and the untouched
 * password to the presenter. Presenter results come back through onPresentError, which turns error
 * codes into inline field errors or toasts, and onPresentSuccess, which hands the login data to
 * the dialog. The two State objects are shared by validation, focus handling and error display, so
 * restoreState must have created them before any focus or error callback runs.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrSwitchByPhoneDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.present.login.MrSwitchByPhonePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.widget.MrTitleView;

public class MrSwitchByPhoneLayout extends MrBaseLayout implements
		MrTitleView.OnCloseListener, MrEditTextView.OnEtFocusChangeListener {

	/**
	 * The dialog owns the content view: every child view is looked up through it, and success or
	 * cancel is reported back to it.
	 */
	private MrSwitchByPhoneDialog mR2Dialog;
	private MrSwitchByPhonePresent mMrSwitchByPhonePresent;

	// 手机号输入框
	private MrEditTextView mPhoneR2EtView;
	// 密码输入框
	private MrEditTextView mPwdR2EtView;
	private Button mSwitchbtn;
	/**
	 * Per-field display state (content, error text, focus), created once in restoreState and
	 * reused, so text and errors survive a rebuild of the views.
	 */
	private MrEditTextView.State mPhoneState;
	private MrEditTextView.State mPwdState;

	/**
	 * Resource ids are resolved by name once and cached; zero means not looked up yet.
	 */
	private int mLayoutId;
	private int mCloseId;
	private int mPhoneId;
	private int mPwdId;
	private int mSwitchId;
	private MrTitleView mCloseMrTitleView;

	/**
	 * 布局构造函数
	 * @param r2Dialog 切换弹窗实例
	 * @param activity 应用的activity
	 */
	public MrSwitchByPhoneLayout(MrSwitchByPhoneDialog r2Dialog,
			Activity activity) {
		super(activity);
		mR2Dialog = r2Dialog;
	}

	@Override
	protected void initView() {
		if (mLayoutId == 0) {
			mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx,
					"telbeno_switchbyphone");
		}
		mR2Dialog.setContentView(mLayoutId);
		if (mCloseId == 0) {
			mCloseId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_switchbyphone_title_close_img");
		}
		mCloseMrTitleView = mR2Dialog.findViewById(mCloseId);
		mCloseMrTitleView.setOnCloseListener(this);
		if (mPhoneId == 0) {
			mPhoneId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_switchbyphone_phone_et");
		}
		mPhoneR2EtView = mR2Dialog.findViewById(mPhoneId);
		if (mPwdId == 0) {
			mPwdId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_switchbyphone_pwd_et");
		}
		mPwdR2EtView = mR2Dialog.findViewById(mPwdId);
		if (mSwitchId == 0) {
			mSwitchId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_switchbyphone_btn");
		}
		mSwitchbtn = mR2Dialog.findViewById(mSwitchId);
		mSwitchbtn.setOnClickListener(this);
		mPhoneR2EtView.setOnEtFocusChangeListener(this);
		mPwdR2EtView.setOnEtFocusChangeListener(this);
		// Must come after the views are found, because restoreState displays into them.
		restoreState();
	}

	@Override
	protected void initPresenter() {
		// The presenter is reused across re-initialisation; attachView rebinds it to this layout
		// each time.
		if (mMrSwitchByPhonePresent == null) {
			mMrSwitchByPhonePresent = new MrSwitchByPhonePresent(mCtx);
		}
		mMrSwitchByPhonePresent.attachView(this);
	}

	@Override
	protected void saveState() {

	}

	@Override
	public void onPresentError(int taskType, MrError e) {
		MrLogger.d("switch layout error, " + e);
		int errCode = e.getCode();
		// Account errors are shown inline under the phone field, with focus moved there, instead
		// of as a toast.
		if (MrConstants.E_ACCOUNT_NO_EXIST == errCode
				|| MrConstants.E_ACCOUNT_FORMAT == errCode) {
			mPhoneState.setErrContent("telbeno_err_account_no_exist");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		}  else if (MrConstants.E_PASSWORD_ERROR == errCode) {
			mPwdState.setErrContent("telbeno_err_password_error");
			mPwdState.setHasFocus(true);
			mPwdR2EtView.display(mPwdState);
		} else if (MrConstants.E_ACCOUNT_OR_PASSWORD_NULL == errCode) {
			ToastUtil.show(mCtx, "telbeno_err_account_or_password_null");
		} else if (MrConstants.E_LOGIN_ERROR_MULTI == errCode) {
			ToastUtil.show(mCtx, "telbeno_err_login_error_multi");
		} else if (MrConstants.E_ACCOUNT_ABNORMAL == errCode) {
			ToastUtil.show(mCtx, "telbeno_err_account_abnormal");
		} else if (MrConstants.RESPONSE_FAIL_CODE.NULL == errCode) {
			ToastUtil.show(mCtx, "telbeno_err_network");
		} else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == errCode) {
			// 用户主动取消不显示
		} else {
			// Any code not mapped above is shown raw as "code : message".
			ToastUtil.showRawMsg(mCtx, e.getCode() + " : " + e.getMsg());
		}
	}

	@Override
	public void onPresentSuccess(int taskType, ResponseData resp) {
		MrLogger.d("switch success");
		// The cast assumes a successful switch always delivers ResponseLoginData; any other type
		// would throw ClassCastException.
		ResponseLoginData data = (ResponseLoginData) resp;
		mR2Dialog.callbackOnSuccess(data);
	}

	@Override
	public void onClick(View v) {
		if (mSwitchbtn == v) {
			doSwitch();
		}
	}

	private void doSwitch() {
		MrLogger.d("R2 Phone Switch called");
		// Both checks run before the test, so both fields show their errors at once instead of
		// stopping at the first failure.
		boolean isPhoneValid = checkPhone();
		boolean isPwdValid = checkPwd();
		// 如果手机号、密码都合法，切换
		if (isPhoneValid && isPwdValid) {
			MrLogger.d("R2 Phone Switch begin");
			String phone = mPhoneR2EtView.getInputText().trim();
			String pwd = mPwdR2EtView.getInputText();
			mMrSwitchByPhonePresent.doSwitch(phone, pwd);
		}
	}

	@Override
	protected void restoreState() {
		if (mPhoneState == null) {
			mPhoneState = new MrEditTextView.State();
			// The phone field is focused on first display only; later displays keep whatever focus
			// was last recorded.
			mPhoneState.setHasFocus(true);
		}
		if (mPwdState == null) {
			mPwdState = new MrEditTextView.State();
		}
		mPhoneR2EtView.display(mPhoneState);
		mPwdR2EtView.display(mPwdState);
	}

	/**
	 * Records the current text, then sets the first failing rule's error: empty text gives
	 * telbeno_err_phone_empty, a regex mismatch gives telbeno_err_phone_format, otherwise the
	 * error is cleared; the field is redisplayed either way.
	 */
	private boolean checkPhone() {
		String phone = mPhoneR2EtView.getInputText();
		mPhoneState.setContent(phone);
		boolean isValid = true;
		if (TextUtils.isEmpty(phone)) {
			mPhoneState.setErrContent("telbeno_err_phone_empty");
			isValid = false;
		} else if (!RegExpUtil.matchPhonenumber(phone)) {
			mPhoneState.setErrContent("telbeno_err_phone_format");
			isValid = false;
		} else {
			mPhoneState.setErrContent("");
		}
		mPhoneR2EtView.display(mPhoneState);
		return isValid;
	}

	/**
	 * Same order as checkPhone, using RegExpUtil.matchPwd; an empty password gives
	 * telbeno_err_password_empty and returns false.
	 */
	private boolean checkPwd() {
		String pwd = mPwdR2EtView.getInputText();
		mPwdState.setContent(pwd);
		boolean isValid = true;
		if (TextUtils.isEmpty(pwd)) {
			mPwdState.setErrContent("telbeno_err_password_empty");
			isValid = false;
		} else if (!RegExpUtil.matchPwd(pwd)) {
			mPwdState.setErrContent("telbeno_err_password_format");
			isValid = false;
		} else {
			mPwdState.setErrContent("");
		}
		mPwdR2EtView.display(mPwdState);
		return isValid;

	}

	@Override
	protected void onLoadingDialogCancel() {
		// Dismissing the loading dialog cancels the presenter's task 1, the in-flight switch
		// request.
		mMrSwitchByPhonePresent
				.cancelTask(1);
	}

	@Override
	public void onClose() {
		mR2Dialog.callbackOnCancel();
	}

	@Override
	public void onEtFocusChange(View v, boolean hasFocus) {
		if (mPhoneR2EtView == v) {
			if (hasFocus) {
				mPhoneState.setHasFocus(true);
				mPwdState.setHasFocus(false);
			} else {
				mPhoneState.setHasFocus(false);
				checkPhone();
			}
		} else if (mPwdR2EtView == v) {
			if (hasFocus) {
				mPhoneState.setHasFocus(false);
				mPwdState.setHasFocus(true);
			} else {
				mPwdState.setHasFocus(false);
				checkPwd();
			}
		}
	}

}
