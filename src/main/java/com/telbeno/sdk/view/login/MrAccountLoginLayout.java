/*
 * Drives the account-and-password login screen shown inside an MrLoginDialog. The constructor
 * picks prefill values from saved preferences, and initView binds the dialog's views and then
 * calls restoreState to push the username and password State objects into the two input widgets.
 * Those State fields are the shared model: validation, focus changes and presenter errors all edit
 * them and then redisplay them. A login click validates both fields and hands the trimmed text to
 * MrLoginPresent, which answers through onPresentSuccess or onPresentError. saveState sets
 * isSaving so that focus loss during teardown does not trigger validation.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.present.login.MrLoginPresent;
import com.telbeno.sdk.utils.DensityUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditPasswordView;
import com.telbeno.sdk.widget.MrEditSpinnerView;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import java.util.List;

/**
 * 此页面为账号登陆页面
 */

public class MrAccountLoginLayout extends MrBaseLayout implements MrEditTextView.OnEtFocusChangeListener {

    /**
     * Id of the task last started, so that cancelling the loading dialog cancels that same task in
     * the presenter.
     */
    private int currentTask;

    private MrLoginPresent mMrLoginPresent;

    /**
     * Resolved resource ids. Zero means not yet looked up, so each name is resolved only on the
     * first initView and the cached value is reused afterwards.
     */
    private int mLayoutId;
    private int mUserId;
    private int mLoginId;
    private int mPwdId;
    private int mBackId;
    private int mTipsId;

    private int mContactId;


    private int popup_window_content_view_id;
    private int popup_window_user_name_id;
    private int popup_window_roles_info_id;

    private ImageView mBackIv;
    private MrEditSpinnerView mUsernameR2EtView;
    private MrEditPasswordView mPwdR2EtView;
    private Button mLoginBtn;
    private ImageView mTipsIv;
    private TextView mContactTv;

    /**
     * True after saveState until the next initView; while set, focus-loss events skip validation
     * so no error text appears as the view is torn down.
     */
    private boolean isSaving;

    /**
     * Field models for the two inputs, kept across initView calls and written back to the widgets
     * with display().
     */
    private MrEditSpinnerView.State mUsernameState;
    private MrEditPasswordView.State mPwdState;

    private View popupWindowContentView;
    private TextView popupWindowUserNameTV;
    private TextView popupWindowRolesTV;

    private PopupWindow popupWindow = new PopupWindow(mCtx);
    private MrLoginDialog mR2Dialog;

    /**
     * Prefill values, read by restoreState each time it runs; the setters below take effect only
     * from the next restoreState.
     */
    private String populatedUsername;
    private String populatedPassword;


    /**
     * 从本地存储预填账号（优先使用手机号）和密码
     */
    public MrAccountLoginLayout(MrLoginDialog loginDialog, Activity ctx) {
        super(ctx);
        mR2Dialog = loginDialog;

        // A saved phone number takes priority, so the username is used only when no phone is
        // stored.
        String phone = SharedPreferenceUtil.getPhone(ctx);
        if (TextUtils.isEmpty(phone)) {
            populatedUsername = SharedPreferenceUtil.getUsername(ctx.getApplicationContext());
        } else {
            populatedUsername = phone;
        }

        populatedPassword = SharedPreferenceUtil.getPassword(ctx.getApplicationContext());
    }

    @Override
    protected void initView() {

        isSaving = false;

        MrLogger.d("AccountLoginLayout begin init");
        if (mLayoutId == 0) mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_account_login_layout");
        // setContentView replaces the dialog content on every call, so every view below is looked
        // up again rather than kept from a previous layout.
        mR2Dialog.setContentView(mLayoutId);

        if (mBackId == 0) mBackId = ResourceUtil.getIdIdentifier(mCtx,"telbeno_title_back_img");
        mBackIv = mR2Dialog.findViewById(mBackId);
        mBackIv.setOnClickListener(this);

        if (mUserId == 0) mUserId = ResourceUtil.getIdIdentifier(mCtx,"telbeno_login_user_et");
        mUsernameR2EtView = mR2Dialog.findViewById(mUserId);
        mUsernameR2EtView.setOnEtFocusChangeListener(this);
        // Choosing a remembered account from the drop list puts its stored password into the
        // password field.
        mUsernameR2EtView.setOnDropListItemClick(new MrEditSpinnerView.OnDropListItemClick() {
            @Override
            public void onItemClick(String selectPassword) {
                MrEditPasswordView.State pwdState = new MrEditPasswordView.State();
                pwdState.setContent(selectPassword);
                mPwdR2EtView.display(pwdState);
            }
        });
        // mPwdR2EtView is assigned further down; the watcher only touches it once the username
        // text actually changes.
        mUsernameR2EtView.addTextChangedListener(new TextWatcher() {
            private String textBeforeChanged;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textBeforeChanged = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String textAfterChanged = s.toString();
                // Comparing full text before and after means a change that leaves the text the
                // same does not clear the password.
                if(!textBeforeChanged.equals(textAfterChanged)){
                    // 账号变化后清空密码
                    mPwdR2EtView.setInputText("");
                }
            }
        });

        if (mPwdId == 0) mPwdId = ResourceUtil.getIdIdentifier(mCtx,"telbeno_login_pwd_et");
        mPwdR2EtView = mR2Dialog.findViewById(mPwdId);
        mPwdR2EtView.setOnEtFocusChangeListener(this);

        if (mLoginId == 0) mLoginId = ResourceUtil.getIdIdentifier(mCtx,"telbeno_login_button");
        mLoginBtn = mR2Dialog.findViewById(mLoginId);
        mLoginBtn.setOnClickListener(this);

        if (mTipsId == 0) mTipsId = ResourceUtil.getIdIdentifier(mCtx,"telbeno_tips_iv");
        mTipsIv = mR2Dialog.findViewById(mTipsId);
        mTipsIv.setOnClickListener(this);

        if (popup_window_content_view_id == 0) {
            popup_window_content_view_id = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_popupwindow_roles_layout");
        }
        popupWindowContentView = LayoutInflater.from(mCtx).inflate(popup_window_content_view_id, null);

        if (popup_window_user_name_id == 0) {
            popup_window_user_name_id = ResourceUtil.getIdIdentifier(mCtx, "popup_window_current_username");
        }
        popupWindowUserNameTV = popupWindowContentView.findViewById(popup_window_user_name_id);
        if (popup_window_roles_info_id == 0) {
            popup_window_roles_info_id = ResourceUtil.getIdIdentifier(mCtx, "popup_window_roles_info_tv");
        }
        popupWindowRolesTV = popupWindowContentView.findViewById(popup_window_roles_info_id);

        if (mContactId == 0) {
            mContactId = ResourceUtil.getIdIdentifier(mCtx, "contact_us");
        }
        mContactTv = mR2Dialog.findViewById(mContactId);
        mContactTv.setOnClickListener(this);

        // Must run last: it needs both inputs bound, and it displays the password after the
        // username, so the watcher's clearing of the password is overwritten by the restored
        // value.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        if (mMrLoginPresent == null) {
            mMrLoginPresent = new MrLoginPresent(mCtx);
        }
        // The presenter is created once and kept, but it is attached again on every call.
        mMrLoginPresent.attachView(this);
    }

    @Override
    protected void saveState() {
        isSaving = true;
        // Copies live input into the shared States so a later restoreState starts from what the
        // user typed.
        mUsernameState.setContent(mUsernameR2EtView.getInputText());
        mPwdState.setContent(mPwdR2EtView.getInputText());
    }

    @Override
    protected void restoreState() {
        // On the first call the States are created, with focus on the username.
        if (mUsernameState == null) {
            mUsernameState = new MrEditSpinnerView.State();
            mUsernameState.setHasFocus(true);
        }
        if (mPwdState == null) {
            mPwdState = new MrEditPasswordView.State();
        }

        // A prefilled username overrides any saved content. For example, if the user typed "bob"
        // before saveState but populatedUsername is "alice", the field shows "alice" again. Focus
        // then goes to the password field only when no password is stored.
        if(!TextUtils.isEmpty(populatedUsername)){
            mUsernameState.setContent(populatedUsername);
            mUsernameState.setErrContent("");
            mUsernameState.setHasFocus(false);

            if(!TextUtils.isEmpty(populatedPassword)){
                mPwdState.setContent(populatedPassword);
                mPwdState.setErrContent("");
                mPwdState.setHasFocus(false);
            }else{
                mPwdState.setContent("");
                mPwdState.setErrContent("none");
                mPwdState.setHasFocus(true);
            }

        }

        mUsernameR2EtView.display(mUsernameState);
        mPwdR2EtView.display(mPwdState);
    }

    @Override
    protected void onLoadingDialogCancel() {
        mMrLoginPresent.cancelTask(currentTask);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (mLoginId == viewId) {
            doLogin();
        } else if (mTipsId == viewId) {
            String username = mUsernameR2EtView.getInputText();
            if (TextUtils.isEmpty(username)){
                return;
            }
            // The tips icon works as a toggle: a second tap while the popup is showing closes it
            // instead of rebuilding it.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            } else {
                displayRolesInfoByUsername(username);
            }

        } else if (mBackId == viewId) {
            // The back icon asks the dialog to show its other login screen, passing an empty
            // string.
            mR2Dialog.displayR2Login("");
        } else if (mContactId == viewId) {
            FloatingWindowManager.uiThreadShowCustomerServiceWindow(mGameAct);
        }
    }

    private void displayRolesInfoByUsername(String userName) {
        MrUserInfoDbHelper mrUserInfoDbHelper = new MrUserInfoDbHelper(mCtx);
        List<MrRoleEntity> entities = mrUserInfoDbHelper.getUserRoleEntitiesByUsername(userName);


        // Builds one line per stored role, as server id, the suffix text, a space and the role
        // name, with no newline after the last line. For example, roles (3, "A") and (5, "B") give
        // "3服 A\n5服 B".
        StringBuilder rolesInfo = new StringBuilder();
        for (int i = 0; i < entities.size(); i++) {
            rolesInfo.append(entities.get(i).getServerId());
            rolesInfo.append("服 ");
            rolesInfo.append(entities.get(i).getRoleName());
            if (i != entities.size() - 1) rolesInfo.append("\n");
        }
        // An empty builder means no roles were found, so a string resource is shown instead.
        if (rolesInfo.length() != 0) {
            popupWindowRolesTV.setText(rolesInfo);
        } else {
            popupWindowRolesTV.setText(ResourceUtil.getStringIdentifier(mCtx, "telbeno_popup_window_no_roles_text"));
        }
        popupWindowUserNameTV.setText(userName);


        // 设置好参数之后再show
        popupWindow.setContentView(popupWindowContentView);
        popupWindow.setWidth(DensityUtil.dip2px(mCtx, 140));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Focusable plus outside-touchable, with a background set, lets a tap outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);

        // The y offset of minus the field height plus 5dp moves the popup up over the username
        // field instead of below it. For a 40dp field it sits 35dp higher than a plain drop-down,
        // aligned to the field's right edge.
        PopupWindowCompat.showAsDropDown(popupWindow,
                this.mUsernameR2EtView,
                0,
                -this.mUsernameR2EtView.getHeight() + DensityUtil.dip2px(mCtx, 5),
                Gravity.RIGHT);
    }

    public void setPopulatedUsername(String username) {
        populatedUsername = username;
    }

    public void setPopulatedPassword(String password) {
        populatedPassword = password;
    }


    private void doLogin() {

        MrLogger.d("doLogin() is called");
        // Both checks are called before being combined, so each field shows its own error even
        // when both are empty.
        boolean validUsername = checkUsername();
        boolean validPwd = checkPwd();
        if (validUsername && validPwd) {
            MrLogger.d("begin to login");
            // Recorded before the request so that onLoadingDialogCancel can cancel this task.
            currentTask = MrLoginLayout.USERNAME_LOGIN;
            String username = mUsernameR2EtView.getInputText().trim();
            String password = mPwdR2EtView.getInputText().trim();
            mMrLoginPresent.login(username, password);

        }
    }

    /**
     * Syncs the State with the current input, sets an error resource name when empty or clears it
     * otherwise, and redisplays the field; returns whether the input is non-empty.
     */
    private boolean checkUsername() {
        String username = mUsernameR2EtView.getInputText();
        mUsernameState.setContent(username);

        boolean valid = false;
        if (TextUtils.isEmpty(username)) {
            mUsernameState.setErrContent("telbeno_err_account_empty");
        } else {
            valid = true;
            mUsernameState.setErrContent("");
        }
        mUsernameR2EtView.display(mUsernameState);
        return valid;
    }

    /**
     * Same steps as checkUsername, applied to the password field and its empty-password error.
     */
    private boolean checkPwd() {
        String pwd = mPwdR2EtView.getInputText();
        mPwdState.setContent(pwd);

        boolean valid = false;
        if (TextUtils.isEmpty(pwd)) {
            mPwdState.setErrContent("telbeno_err_password_empty");
        } else {
            valid = true;
            mPwdState.setErrContent("");
        }
        mPwdR2EtView.display(mPwdState);
        return valid;
    }

    @Override
    public void onPresentError(int taskId, MrError mrError) {
        MrLogger.d("login layout error, " + mrError);
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        int errCode = mrError.getCode();

        // 账号/手机号不存在
        if (MrConstants.E_ACCOUNT_NO_EXIST == errCode || MrConstants.E_ACCOUNT_FORMAT == errCode) {
            mUsernameState.setErrContent("telbeno_err_account_no_exist");
            mUsernameState.setHasFocus(true);
            mUsernameR2EtView.display(mUsernameState);
            // 密码错误
        } else if (MrConstants.E_PASSWORD_ERROR == errCode) {
            mPwdState.setErrContent("telbeno_err_password_error");
            mPwdState.setHasFocus(true);
            mPwdR2EtView.display(mPwdState);

        } else if (MrConstants.E_ACCOUNT_OR_PASSWORD_NULL == errCode){
            ToastUtil.show(mCtx, "telbeno_err_account_or_password_null");
        } else if (MrConstants.E_LOGIN_ERROR_MULTI == errCode) {
            ToastUtil.show(mCtx, "telbeno_err_login_error_multi");/*"因多次输错账号或密码，请稍后再进行登陆"*/
        } else if (MrConstants.E_ACCOUNT_ABNORMAL == errCode) {
            ToastUtil.show(mCtx, "telbeno_err_account_abnormal");/*账号异常*/
        }else if (MrConstants.RESPONSE_FAIL_CODE.NULL == errCode) {
            ToastUtil.show(mCtx, "telbeno_err_network");/*网络连接异常*/
        }else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == errCode) {
            // 此错误不提示
        } else {
            // Unknown codes are shown raw as "code : message".
            ToastUtil.showRawMsg(mCtx, mrError.getCode() + " : " + mrError.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int taskId, ResponseData response) {
        MrLogger.d("login success");
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        // The response is cast to the login response type, so a success for any other kind of task
        // would throw here.
        mR2Dialog.callbackOnSuccess((ResponseLoginData) response);
    }

    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        // Gaining focus on one field clears the other field's focus flag so that only one State
        // claims focus. Losing focus validates that field unless a save is in progress.
        if (mUsernameR2EtView == v) {
            if (hasFocus) {
                mUsernameState.setHasFocus(true);
                // 如果焦点移动到账号，则移除密码框焦点
                mPwdState.setHasFocus(false);
            } else {
                if (!isSaving) {
                    mUsernameState.setHasFocus(false);
                    checkUsername();
                }
            }
        } else if (mPwdR2EtView == v) {
            if (hasFocus) {
                // 如果焦点移动到密码框，则移除账号焦点
                mUsernameState.setHasFocus(false);
                mPwdState.setHasFocus(true);
            } else {
                if (!isSaving) {
                    mPwdState.setHasFocus(false);
                    checkPwd();
                }
            }
        }
    }
}
