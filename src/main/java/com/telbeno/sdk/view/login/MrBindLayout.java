/*
 * Runs the phone-binding page of a bind dialog, with fields for a phone number, an SMS code and an
 * optional password, plus bind and skip buttons. A click reported by the code field asks the
 * presenter for a code; when that succeeds, a 30-second countdown disables the field's button. The
 * bind button validates all fields and calls the presenter's doBind. currentTask records which
 * request was started last, so cancelling the loading dialog cancels that request, and
 * onPresentSuccess tells the two kinds of success apart by their type value. Presenter error codes
 * are shown on the matching field, with focus, or as a toast.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.login.MrBindPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditPasswordView;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.widget.MrTitleView;

import java.util.Timer;
import java.util.TimerTask;

public class MrBindLayout extends MrBaseLayout implements MrTitleView.OnCloseListener,MrEditTextView.OnEtClickListener,MrEditTextView.OnEtFocusChangeListener{
	private int mLayoutId;
	private MrBindDialog mR2Dialog;
	/*输入手机*/
	private int mPhoneId;
	private MrEditTextView mPhoneR2EtView;
	private MrEditTextView.State mPhoneState;
	/*输入验证码*/
	private int mCodeId;
	private MrEditTextView mCodeR2EtView;
	private MrEditTextView.State mCodeState;
	/*输入密码*/
	private int	mPwdId;
	private MrEditPasswordView mPwdR2EtView;
	private MrEditPasswordView.State mPwdState;
	/*绑定手机*/
	private int mBindId;
	private Button mBindBtn;
	/*暂不绑定*/
	private int mSkipId;
	private Button mSkipBtn;
	
	/*复合任务时用于记录当前请求的请求类型，用于取消任务*/
	private int currentTask;
	
	/*MrP 只需要 请求验证码功能  和 绑定功能*/
	private MrBindPresent mMrBindPresent;

	/**
	 * These values are stored in currentTask and compared with the type passed to
	 * onPresentSuccess.
	 */
	public static final int REQUIRE_CODE = 0x1f;
	public static final int BIND = 0x20;
	
	/**验证码发送的间隔时间*/
	private int start=30;
	
	/**
	 * Seconds left in the countdown; it is read and changed only inside runnables posted to
	 * mHandler.
	 */
	private int current;
	/**
	 * Bound to the main looper so the Timer's background thread can hand widget updates to the UI
	 * thread.
	 */
	private Handler mHandler;
	
	public MrBindLayout(MrBindDialog r2bindDialog, Activity ctx) {
		super(ctx);
		this.mR2Dialog=r2bindDialog;
		mHandler=new Handler(Looper.getMainLooper());
	}

	@Override
	protected void initView() {
		if(mLayoutId==0){
			mLayoutId=ResourceUtil.getLayoutIdentifier(mCtx,"telbeno_login_after_bind_phone");
		}
		mR2Dialog.setContentView(mLayoutId);
		if(mPhoneId==0){
			mPhoneId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_bind_phone_et");
		}
		mPhoneR2EtView=mR2Dialog.findViewById(mPhoneId);
		
		if(mCodeId==0){
			mCodeId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_bind_code_et");
		}
		mCodeR2EtView=mR2Dialog.findViewById(mCodeId);
		mCodeR2EtView.setOnEtClickListener(this);
		
		if(mPwdId==0){
			mPwdId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_bind_pwd_et");
		}
		mPwdR2EtView=mR2Dialog.findViewById(mPwdId);
		
		if(mBindId==0){
			mBindId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_bind_confirm_btn");
		}
		mBindBtn=mR2Dialog.findViewById(mBindId);
		
		if(mSkipId==0){
			mSkipId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_bind_skip_btn");
		}
		mSkipBtn=mR2Dialog.findViewById(mSkipId);
		
		mBindBtn.setOnClickListener(this);
		mSkipBtn.setOnClickListener(this);
		mPhoneR2EtView.setOnEtFocusChangeListener(this);
		mCodeR2EtView.setOnEtFocusChangeListener(this);
		mPwdR2EtView.setOnEtFocusChangeListener(this);
		restoreState();
	}

	@Override
	protected void initPresenter() {
		if(mMrBindPresent==null){
			mMrBindPresent=new MrBindPresent(mCtx);
		}
		mMrBindPresent.attachView(this);
	}

	/**
	 * Nothing is copied here, so a rebuild shows only the text each field's last check stored in
	 * its State.
	 */
	@Override
	protected void saveState() {
	}

	@Override
	protected void restoreState() {
		if(mPhoneState==null){
			mPhoneState=new MrEditTextView.State();
			mPhoneState.setHasFocus(true);
		}
		// The phone field starts focused; the password and code States start empty.
		if(mPwdState==null){
			mPwdState=new MrEditPasswordView.State();
		}
		if(mCodeState==null){
			mCodeState=new MrEditTextView.State();
		}
		
		mPhoneR2EtView.display(mPhoneState);
		mPwdR2EtView.display(mPwdState);
		mCodeR2EtView.display(mCodeState);
	}
	
	
	@Override
	protected void onLoadingDialogCancel(){
		// Cancels whichever of REQUIRE_CODE or BIND was started last; before any request,
		// currentTask still holds its default 0.
		mMrBindPresent.cancelTask(currentTask);
	}
	
	
	@Override
	public void onClick(View v) {
		if(mBindBtn==v){
			doBind();
		}else if(mSkipBtn==v){
			// Skipping dismisses the dialog without calling callbackOnCancel, unlike onClose.
			mR2Dialog.dismiss();
		}
	}
	
	private void doBind() {
		MrLogger.d("R2 Phone Bind called");
		// All checks run before the test so every invalid field shows its error at once.
		boolean isPhoneValid=checkPhone();
		boolean isCodeValid=checkCode();
		boolean isPwdValid=checkPwd();
		if(!isPhoneValid||!isCodeValid||!isPwdValid){
			return;
		}
		MrLogger.d("R2 Phone bind begin");
		// Set before the request so a cancel from the loading dialog targets the bind call.
		currentTask=BIND;
		String phone=mPhoneR2EtView.getInputText().trim();
		String code=mCodeR2EtView.getInputText().trim();
		// The password is not trimmed; checkPwd accepts a hidden password field, so this sends
		// whatever text it holds.
		String pwd=mPwdR2EtView.getInputText();
		mMrBindPresent.doBind(phone, code, pwd);
	}

	@Override
	public void onEtFocusChange(View et, boolean hasFocus) {
		if(mPhoneR2EtView==et){
			//phone
			if(hasFocus){
				mPhoneState.setHasFocus(true);
				mPwdState.setHasFocus(false);
				mCodeState.setHasFocus(false);
			}else{
				// Unlike the registration page, losing focus always runs the check here, with no
				// saving flag.
				mPhoneState.setHasFocus(false);
				checkPhone();
			}
		}else if(mPwdR2EtView==et){
			//pwd
			if(hasFocus){
				mPhoneState.setHasFocus(false);
				mPwdState.setHasFocus(true);
				mCodeState.setHasFocus(false);
			}else{
				mPwdState.setHasFocus(false);
				checkPwd();
			}
		}else if(mCodeR2EtView==et){
			//code
			if(hasFocus){
				mPhoneState.setHasFocus(false);
				mPwdState.setHasFocus(false);
				mCodeState.setHasFocus(true);
			}else{
				mCodeState.setHasFocus(false);
				checkCode();
			}
		}
	}
	
	private boolean checkPhone() {
		String phone=mPhoneR2EtView.getInputText();
		boolean flag=false;
		mPhoneState.setContent(phone);
		if(TextUtils.isEmpty(phone)){
			mPhoneState.setErrContent("telbeno_err_phone_empty");
			flag=false;
		}else{
			if(RegExpUtil.matchPhonenumber(phone)){
				mPhoneState.setErrContent("");
				flag=true;
			}else{
				mPhoneState.setErrContent("telbeno_err_phone_format");
				flag=false;
			}
		}
		mPhoneR2EtView.display(mPhoneState);
		return flag;
	}
	
	private boolean checkPwd() {
		// A field hidden with GONE, as setEditPasswordGone does, counts as valid without a check;
		// an INVISIBLE field is still checked.
		if(View.GONE!=mPwdR2EtView.getVisibility()){
			String pwd=mPwdR2EtView.getInputText();
			boolean flag=false;
			mPwdState.setContent(pwd);
			if(TextUtils.isEmpty(pwd)){
				mPwdState.setErrContent("telbeno_err_password_empty");
				flag=false;
			}else{
				if(RegExpUtil.matchPwd(pwd)){
					mPwdState.setErrContent("");
					flag=true;
				}else{
					mPwdState.setErrContent("telbeno_err_password_format");
					flag=false;
				}
			}
			mPwdR2EtView.display(mPwdState);
			return flag;
		}
		return true;
	}
	
	private boolean checkCode() {
		String phoneCode=mCodeR2EtView.getInputText();
		boolean flag=false;
		mCodeState.setContent(phoneCode);
		// Only emptiness is checked locally; a wrong code comes back from the server as
		// E_CODE_ERROR.
		if(!"".equals(phoneCode)){
			mCodeState.setErrContent("");
			flag=true;
		}else{
			mCodeState.setErrContent("telbeno_err_code_empty");
			flag=false;
		}
		mCodeR2EtView.display(mCodeState);
		return flag;
	}
	
	@Override
	public void onPresentError(int type, MrError e) {
		MrLogger.d("phone bind error, error = "+e);
		int code=e.getCode();
		// Phone format, existing account, phone already bound and repeated code sending are all
		// shown on the phone field; password and code errors go to their own fields, NULL shows a
		// network toast and CANCEL is ignored.
		if(MrConstants.E_PHONE_FORMAT==code){
			mPhoneState.setErrContent("telbeno_err_phone_format");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		}else if(MrConstants.E_ACCOUNT_EXIST==code){
			mPhoneState.setErrContent("telbeno_err_account_exist");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		}else if(MrConstants.E_CURRENT_PHONE_ALREADY_BOUND==code){
			mPhoneState.setErrContent("telbeno_err_current_phone_already_bound");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		}else if(MrConstants.E_CODE_SEND_MULTI==code){
			mPhoneState.setErrContent("telbeno_err_code_send_multi");
			mPhoneState.setHasFocus(true);
			mPhoneR2EtView.display(mPhoneState);
		}else if(MrConstants.E_PASSWORD_FORMAT==code){
			mPwdState.setErrContent("telbeno_err_password_format");
			mPwdState.setHasFocus(true);
			mPwdR2EtView.display(mPwdState);
		}else if(MrConstants.E_CODE_ERROR==code){
			mCodeState.setErrContent("telbeno_err_code");
			mCodeState.setHasFocus(true);
			mCodeR2EtView.display(mCodeState);
		}else if(MrConstants.RESPONSE_FAIL_CODE.NULL==code){
			ToastUtil.show(mCtx, "telbeno_err_network");
		}else if(MrConstants.RESPONSE_FAIL_CODE.CANCEL==code){
			
		}else{
			ToastUtil.showRawMsg(mCtx, e.getCode()+" : "+e.getMsg());
		}
	}

	@Override
	public void onPresentSuccess(int type, ResponseData data) {
		MrLogger.d("R2 BIND PHONE PRESENT SUCCESS");
		if(REQUIRE_CODE==type){
			//发送请求验证码
			MrLogger.d("require code success");
			// Only the State changes here; the code field is not redisplayed until something calls
			// display.
			mCodeState.setHasFocus(true);
			startCountDownTask();
		}else if(BIND==type){
			//绑定手机回调
			MrLogger.d("bind phone success");
			ToastUtil.show(mCtx, "telbeno_bind_success");
			mR2Dialog.callbackOnSuccess((ResponseBindData)data);
		}
	}

	@Override
	public void onClose() {
		mR2Dialog.callbackOnCancel();
	}

	@Override
	public void onEtClick(View et) {
		if(mCodeR2EtView==et){
			requireCode();
		}
	}

	/**请求验证码*/
	private void requireCode() {
		MrLogger.d("require code");
		// An invalid phone shows its error and no code request is sent.
		if(!checkPhone()){
			return;
		}
		String phone=mPhoneR2EtView.getInputText().trim();
		MrLogger.d("begin to require code");
		currentTask=REQUIRE_CODE;
		mMrBindPresent.doRequireCode(phone);
	}
	
	/**开始倒计时*/
	private void startCountDownTask() {
		// Each successful code request creates a new Timer that cancels itself when the count
		// reaches 0.
		final Timer timer=new Timer();
		current=start;
		TimerTask timerTask=new TimerTask(){
			@Override
			public void run() {
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						// Starting from 30, the ticks show "30s" down to "1s"; the 31st tick,
						// about 30 s in, finds 0, cancels the timer and enables the button again
						// with the telbeno_register_getcode text.
						if(current==0){
							timer.cancel();
							mCodeR2EtView.setBtnEnabled(true);
							mCodeR2EtView.setBtnText(mCtx.getResources().getString(ResourceUtil.getStringIdentifier(mCtx, "telbeno_register_getcode")));
						}else{
							mCodeR2EtView.setBtnEnabled(false);
							mCodeR2EtView.setBtnText(current+"s");
							current--;
						}
					}
				});
			}
		};
		// The first tick runs at once, then once every 1000 ms.
		timer.schedule(timerTask,0,1000);
	}

	/**隐藏密码输入layout*/
	public void setEditPasswordGone() {
		// Needs initView to have run first, since the password widget is looked up there.
		mPwdR2EtView.setVisibility(View.GONE);
	}
}
