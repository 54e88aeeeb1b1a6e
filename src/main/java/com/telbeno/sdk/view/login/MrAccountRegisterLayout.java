/*
 * Builds the account-and-password registration page inside a login dialog, checks the username,
 * password and confirmation fields, and passes a valid form to a presenter. initView sets the
 * dialog's content, finds the widgets by resource name, wires the listeners and then calls
 * restoreState, which creates the per-field State objects on first use and shows them. Focus loss
 * and the register button both run the same check methods, which write the text and an error key
 * into each State and redisplay it. saveState copies the typed text into those States before the
 * dialog moves to the terms page or back to phone registration, so a later initView shows the
 * fields again. Presenter errors become field errors or toasts, and a success result goes back to
 * the dialog.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.present.login.MrAccountRegisterPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.RegExpUtil;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditPasswordView;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.widget.MrTermView;
import com.telbeno.sdk.widget.MrTitleView;

public class MrAccountRegisterLayout extends MrBaseLayout implements MrTitleView.OnBackListener,MrTermView.OnClickTermListener,MrEditTextView.OnEtFocusChangeListener{
	/**
	 * The resource ids below are looked up by name only while they are 0, so later initView calls
	 * reuse the cached values.
	 */
	private int mTitleBackId;
	private MrTitleView mBackMrTitleView;
	/*用户名输入*/
	private int mUsernameId;
	private MrEditTextView mUsernameR2EtView;
	/**
	 * The State objects live longer than the widgets and keep each field's text, focus and error
	 * key when the layout is built again.
	 */
	private MrEditTextView.State mUsernameState;
	/*密码*/
	private int mPwdId;
	private MrEditPasswordView mPwdR2EtView;
	private MrEditPasswordView.State mPwdState;
	/*密码确认*/
	private int mConfirmPwdId;
	private MrEditPasswordView mConfirmPwdR2EtView;
	private MrEditPasswordView.State mConfirmPwdState;
	/*条款*/
	private int mTermId;
	private MrTermView mMrTermView;
	/*注册按钮*/
	private int mRegisterId;
	private Button mRegisterBtn;
	
	/**是否正在调用保存状态显示*/
	private boolean isSaving;
	
	/*MrP*/
	private MrAccountRegisterPresent mMrAccountRegisterPresent;
	/*Dialog*/
	private MrLoginDialog mR2Dialog;
	
	private int mLayoutId;
	
	public MrAccountRegisterLayout(MrLoginDialog r2LoginDialog, Activity ctx) {
		super(ctx);
		this.mR2Dialog=r2LoginDialog;
	}
	
	@Override
	protected void initView() {
		MrLogger.d("AccountRegisterLayout begin");
		// saveState sets this flag, and while it is set, losing focus no longer runs the field
		// checks; rebuilding the view clears it so the checks run again.
		isSaving=false;
		if(mLayoutId==0){
			MrLogger.d("AccountRegisterLayout called");
			mLayoutId=ResourceUtil.getLayoutIdentifier(mCtx,"telbeno_account_register");
		}
		// The content view must be set before any findViewById below, or the lookups would not
		// find the new layout's widgets.
		mR2Dialog.setContentView(mLayoutId);
		if(mTitleBackId==0){
			mTitleBackId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_account_register_title_back_img");
		}
		if(mUsernameId==0){
			mUsernameId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_account_register_username_et");
		}
		if(mPwdId==0){
			mPwdId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_account_register_pwd_et");
		}
		if(mConfirmPwdId==0){
			mConfirmPwdId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_account_register_confirm_pwd_et");
		}
		if(mTermId==0){
			mTermId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_account_register_term");
		}
		if(mRegisterId==0){
			mRegisterId=ResourceUtil.getIdIdentifier(mCtx,"telbeno_account_register_btn");
		}
		
		mBackMrTitleView=mR2Dialog.findViewById(mTitleBackId);
		mUsernameR2EtView=mR2Dialog.findViewById(mUsernameId);
		mPwdR2EtView=mR2Dialog.findViewById(mPwdId);
		mConfirmPwdR2EtView=mR2Dialog.findViewById(mConfirmPwdId);
		mMrTermView=mR2Dialog.findViewById(mTermId);
		mRegisterBtn=mR2Dialog.findViewById(mRegisterId);
		
		mUsernameR2EtView.setOnEtFocusChangeListener(this);
		mPwdR2EtView.setOnEtFocusChangeListener(this);
		mConfirmPwdR2EtView.setOnEtFocusChangeListener(this);
		
		mRegisterBtn.setOnClickListener(this);
		mBackMrTitleView.setOnBackListener(this);
		mMrTermView.setOnClickTermListener(this);
		// This needs the widgets found above, because it calls display on each of them.
		restoreState();
	}

	@Override
	protected void initPresenter() {
		// The presenter is created once and attached again on every call, so it keeps pointing at
		// this layout.
		if(mMrAccountRegisterPresent==null){
			mMrAccountRegisterPresent=new MrAccountRegisterPresent(mCtx);
		}
		mMrAccountRegisterPresent.attachView(this);
	}

	@Override
	protected void saveState() {
		isSaving=true;
		// Requires restoreState to have created the States first, which initView does; calling
		// this earlier would dereference null.
		mUsernameState.setContent(mUsernameR2EtView.getInputText());
		mPwdState.setContent(mPwdR2EtView.getInputText());
		mConfirmPwdState.setContent(mConfirmPwdR2EtView.getInputText());
	}

	@Override
	protected void restoreState() {
		// On first display the username field starts focused; later builds keep whatever focus the
		// user left in the States.
		if(null==mUsernameState){
			mUsernameState=new MrEditTextView.State();
			mUsernameState.setHasFocus(true);
		}
		if(null==mPwdState){
			mPwdState=new MrEditPasswordView.State();
		}
		if(null==mConfirmPwdState){
			mConfirmPwdState=new MrEditPasswordView.State();
		}
		mUsernameR2EtView.display(mUsernameState);
		mPwdR2EtView.display(mPwdState);
		mConfirmPwdR2EtView.display(mConfirmPwdState);
	}
	
	@Override
	protected void onLoadingDialogCancel(){
		mMrAccountRegisterPresent.cancelTask(1);
	}

	@Override
	public void onClick(View v) {
		if(mRegisterBtn==v){
			doRegister();
		}
	}

	@Override
	public void onEtFocusChange(View et, boolean hasFocus) {
		// Gaining focus marks exactly one State as focused, so a rebuild puts focus back on the
		// same field; losing focus validates that field unless a save is in progress.
		if(mUsernameR2EtView==et){
			//username
			if(hasFocus){
				mUsernameState.setHasFocus(true);
				mPwdState.setHasFocus(false);
				mConfirmPwdState.setHasFocus(false);
			}else{
				if(!isSaving){
					mUsernameState.setHasFocus(false);
					checkUsername();
				}
			}
		}else if(mPwdR2EtView==et){
			//pwd
			if(hasFocus){
				mUsernameState.setHasFocus(false);
				mPwdState.setHasFocus(true);
				mConfirmPwdState.setHasFocus(false);
			}else{
				if(!isSaving){
					mPwdState.setHasFocus(false);
					checkPwd();
				}
			}
		}else if(mConfirmPwdR2EtView==et){
			//confirm pwd
			if(hasFocus){
				mUsernameState.setHasFocus(false);
				mPwdState.setHasFocus(false);
				mConfirmPwdState.setHasFocus(true);
			}else{
				if(!isSaving){
					mConfirmPwdState.setHasFocus(false);
					checkConfirmPwd();
				}
			}
		}
	}

	/**
	 * Returns true only for non-empty text that RegExpUtil.matchUsername accepts, clearing the
	 * error key in that case; the State is redisplayed on every path, e.g. empty input shows
	 * telbeno_err_account_empty.
	 */
	private boolean checkUsername() {
		String username=mUsernameR2EtView.getInputText();
		boolean flag=false;
		mUsernameState.setContent(username);
		if(TextUtils.isEmpty(username)){
			mUsernameState.setErrContent("telbeno_err_account_empty");
			flag=false;
		}else{
			if(RegExpUtil.matchUsername(username)){
				mUsernameState.setErrContent("");
				flag=true;
			}else{
				mUsernameState.setErrContent("telbeno_err_account_format");
				flag=false;
			}
		}
		mUsernameR2EtView.display(mUsernameState);
		return flag;
	}
	
	/**
	 * Same steps as checkUsername, using RegExpUtil.matchPwd and the password error keys.
	 */
	private boolean checkPwd() {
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
	
	/**
	 * An empty password fails this check whatever was confirmed; otherwise the raw, untrimmed
	 * texts must match exactly, so "abc" against "abc " fails with telbeno_err_password_confirm.
	 */
	private boolean checkConfirmPwd() {
		String confirmPwd=mConfirmPwdR2EtView.getInputText();
		String pwd=mPwdR2EtView.getInputText();
		boolean flag=false;
		mConfirmPwdState.setContent(confirmPwd);
		if(TextUtils.isEmpty(pwd)){
			mConfirmPwdState.setErrContent("none");
			flag=false;
		}else{
			if(confirmPwd.equals(mPwdR2EtView.getInputText())){
				mConfirmPwdState.setErrContent("");
				flag=true;
			}else{
				mConfirmPwdState.setErrContent("telbeno_err_password_confirm");
				flag=false;
			}
		}
		mConfirmPwdR2EtView.display(mConfirmPwdState);
		return flag;
	}

	private void doRegister(){
		MrLogger.d("R2Account doRegister() called");
		// All three checks run before the test instead of short-circuiting, so every invalid field
		// shows its error at the same time.
		boolean isUsernameValid=checkUsername();
		boolean isPwdValid=checkPwd();
		boolean isConfirmPwdValid=checkConfirmPwd();
		// An unchecked terms box stops registration with no field error shown.
		if(!isUsernameValid||!isPwdValid||!isConfirmPwdValid||!mMrTermView.isChecked()){
			return;
		}
		MrLogger.d("R2Account begin to register");
		// Only the username is trimmed; the password comes from the confirmation field, which has
		// just been checked to equal the password field.
		String username=mUsernameR2EtView.getInputText().trim();
		String pwd=mConfirmPwdR2EtView.getInputText();
		mMrAccountRegisterPresent.register(username, pwd);
	}

	@Override
	public void onClickTerm(View v) {
		// Saving first lets the fields come back filled in when the dialog returns from the terms
		// page.
		saveState();
		mR2Dialog.displayR2Terms("account");
	}

	@Override
	public void onChecked(View v, boolean isChecked) {
		// The register button's enabled state follows the terms checkbox.
		mRegisterBtn.setEnabled(isChecked);
	}

	@Override
	public void onBack() {
		saveState();
		mR2Dialog.displayR2PhoneRegister();
	}

	@Override
	public void onPresentError(int type, MrError e) {
		MrLogger.d("r2 account register error, error = "+e);
		int code=e.getCode();
		// Format and duplicate-account codes become username errors, a password format code
		// becomes a password error, a NULL response shows a network toast, CANCEL is ignored, and
		// any other code is shown raw with its message.
		if(MrConstants.E_ACCOUNT_FORMAT==code){
			mUsernameState.setErrContent("telbeno_err_account_format");
			mUsernameState.setHasFocus(true);
			mUsernameR2EtView.display(mUsernameState);
		}else if(MrConstants.E_ACCOUNT_EXIST==code){
			mUsernameState.setErrContent("telbeno_err_account_exist");
			mUsernameState.setHasFocus(true);
			mUsernameR2EtView.display(mUsernameState);
		}else if(MrConstants.E_PASSWORD_FORMAT==code){
			mPwdState.setErrContent("telbeno_err_password_format");
			mPwdState.setHasFocus(true);
			mPwdR2EtView.display(mPwdState);
		}else if(MrConstants.RESPONSE_FAIL_CODE.NULL==code){
			ToastUtil.show(mCtx, "telbeno_err_network");
		}else if(MrConstants.RESPONSE_FAIL_CODE.CANCEL==code){
			
		}else{
			ToastUtil.showRawMsg(mCtx, e.getCode()+" : "+e.getMsg());
		}
	}

	@Override
	public void onPresentSuccess(int type, ResponseData data) {
		MrLogger.d("r2 account register success");
		// The cast relies on the presenter returning ResponseLoginData for a successful
		// registration.
		mR2Dialog.callbackOnSuccess((ResponseLoginData)data);
	}
	
}
