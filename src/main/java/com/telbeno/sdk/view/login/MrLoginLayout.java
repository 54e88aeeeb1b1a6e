/*
 * Shows the login chooser inside an MrLoginDialog and routes each choice. Guest login goes through
 * MrLoginPresent, and one-key login goes through a ShanYanSdk instance that is created and called
 * by reflection. The code, account and register entries hand control back to the dialog, which
 * shows another screen. initView binds the layout on each call and caches resource ids after the
 * first lookup, while initPresenter attaches this layout to the presenter. currentTask records
 * which request was last started, so the loading dialog's cancel can target it. The one-key path
 * is offered only when READ_PHONE_STATE is granted and MetadataHelper.isShanYanEnable is true.
 */
package com.telbeno.sdk.view.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.present.login.MrLoginPresent;
import com.telbeno.sdk.utils.LocalFlagUtil;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;
import com.telbeno.sdk.widget.MrEditTextView;
import com.telbeno.sdk.widget.MrTitleView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MrLoginLayout extends MrBaseLayout implements MrTitleView.OnCloseListener,
        MrEditTextView.OnEtFocusChangeListener {

    /**
     * Task ids that are stored in currentTask and passed to the presenter's cancelTask when the
     * loading dialog is cancelled.
     */
    public static final int USERNAME_LOGIN = 1;
    public static final int GUEST_LOGIN = 2;
    public static final int FREE_LOGIN = 3;
    public static final int REQUIRE_CODE = 4;

    private MrTitleView mCloseMrTitleView;
    private MrLoginPresent mMrLoginPresent;

    private Button mGuestOrOneKeyLoginBtn;
    private Button mMsgLoginBtn;
    private TextView mAccountRegisterTv;
    private TextView mAccountLoginTv;
    private MrLoginDialog mR2Dialog;
    /**
     * Holds the id of the last started task; it stays 0 until a login starts, so a cancel before
     * that passes 0.
     */
    private int currentTask;
    private int mCloseId;
    /**
     * Cached resource ids: 0 means not yet resolved, and once one is set its lookup is skipped on
     * later calls to initView.
     */
    private int mLayoutId;
    private int mGuestOrOneKeyLoginId;

    private int mMsgLoginId;
    private int mAccountLoginId;
    private int mAccountRegisterId;

    private String populatedUsername;
    private String populatedPassword;

    /**
     * Typed as Object because the ShanYanSdk class is reached only through reflection; null means
     * it was never created or its initialisation threw.
     */
    private Object shanYanSdk;
    /**
     * Refreshed on every initView and read again by onClick, so both use the permission state from
     * the last display.
     */
    private boolean isPermissionGranted = false;

    public MrLoginLayout(MrLoginDialog r2Dialog, Activity activity) {
        super(activity);
        this.mR2Dialog = r2Dialog;

        // A stored phone number wins over the stored username; the username is used only when the
        // phone is null or empty.
        String phone = SharedPreferenceUtil.getPhone(activity);
        if (TextUtils.isEmpty(phone)) {
            populatedUsername = SharedPreferenceUtil.getUsername(activity.getApplicationContext());
        } else {
            populatedUsername = phone;
        }

        populatedPassword = SharedPreferenceUtil.getPassword(activity.getApplicationContext());

    }

    @Override
    public void init() {
        super.init();

        //如果开启自动游客登陆
        if (MetadataHelper.isAutoGuestLogin(mCtx)) {
            // The flag's own name doubles as its stored value, so this block runs only while the
            // stored value differs from that name.
            final String autoGuestLoginFlag = MrConstants.AUTO_GUEST_LOGIN_FLAG;
            String hasDone = LocalFlagUtil.getFlag(mCtx, autoGuestLoginFlag);
            if (!TextUtils.equals(autoGuestLoginFlag, hasDone)) {
                // The flag is saved before the login is posted, so a guest login that fails is not
                // attempted again automatically.
                LocalFlagUtil.saveFlag(mCtx, autoGuestLoginFlag, autoGuestLoginFlag);
                MrLogger.d("开始自动游客登陆....");
                // doGuestLogin calls mMrLoginPresent, which must already have been created by
                // initPresenter when this runnable runs.
                mGameAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MrLogger.d("自动游客登陆....");
                        doGuestLogin();
                    }
                });
            }

        }

    }

    @Override
    protected void initView() {
        MrLogger.d("LoginLayout begin init");

        // Checked on every display, so a permission granted later switches the button to the
        // one-key path the next time.
        isPermissionGranted = ActivityCompat.checkSelfPermission(mGameAct, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;

        // The null check keeps the SDK from being created twice; after an initialisation that
        // throws, the field is null again and this retries.
        if (isPermissionGranted && MetadataHelper.isShanYanEnable(mCtx) && shanYanSdk == null) {
            initShanYan(mGameAct.getApplicationContext());
        }


        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_login");
        }
        // Replaces the dialog content, so every view below is looked up again from the new
        // content.
        mR2Dialog.setContentView(mLayoutId);

        if (mCloseId == 0) {
            mCloseId = ResourceUtil.getIdIdentifier(mCtx, "telbeno_login_title_close_img");
        }
        mCloseMrTitleView = mR2Dialog.findViewById(mCloseId);
        mCloseMrTitleView.setOnCloseListener(this);

        if (mGuestOrOneKeyLoginId == 0) {
            mGuestOrOneKeyLoginId = ResourceUtil.getIdIdentifier(mCtx, "guest_or_one_key_login_btn");
        }
        mGuestOrOneKeyLoginBtn = mR2Dialog.findViewById(mGuestOrOneKeyLoginId);
        mGuestOrOneKeyLoginBtn.setOnClickListener(this);
        // Same condition that onClick uses, so the label matches the action taken. It does not
        // check shanYanSdk, so when that is null the click reaches doFreeLogin, which logs and
        // returns.
        if (isPermissionGranted && MetadataHelper.isShanYanEnable(mCtx)) {
            mGuestOrOneKeyLoginBtn.setText("一键登录");
        } else {
            mGuestOrOneKeyLoginBtn.setText("快速游戏");
        }

        if (mMsgLoginId == 0) {
            mMsgLoginId = ResourceUtil.getIdIdentifier(mCtx, "msg_code_login_btn");
        }
        mMsgLoginBtn = mR2Dialog.findViewById(mMsgLoginId);
        mMsgLoginBtn.setOnClickListener(this);

        if (mAccountLoginId == 0) {
            mAccountLoginId = ResourceUtil.getIdIdentifier(mCtx, "account_login_tv");
        }
        if (mAccountRegisterId == 0) {
            mAccountRegisterId = ResourceUtil.getIdIdentifier(mCtx, "account_register_tv");
        }
        mAccountLoginTv = mR2Dialog.findViewById(mAccountLoginId);
        mAccountLoginTv.setOnClickListener(this);

        mAccountRegisterTv = mR2Dialog.findViewById(mAccountRegisterId);
        mAccountRegisterTv.setOnClickListener(this);

        restoreState();
    }

    @Override
    protected void initPresenter() {
        if (mMrLoginPresent == null) {
            mMrLoginPresent = new MrLoginPresent(mCtx);
        }
        // attachView runs on every call, even when the presenter already exists.
        mMrLoginPresent.attachView(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared against the cached fields, so initView must have resolved them before
        // any click arrives.
        if (mGuestOrOneKeyLoginId == id) {

            if (isPermissionGranted && MetadataHelper.isShanYanEnable(mCtx)) {
                doFreeLogin();
            } else {
                doGuestLogin();
            }

        } else if (mMsgLoginId == id) {
            // These branches only switch dialog screens and start no task, so currentTask is left
            // unchanged.
            mR2Dialog.displayCodeLogin();
        } else if (mAccountLoginId == id) {
            mR2Dialog.displayR2AccountLogin();
        } else if (mAccountRegisterId == id) {
            mR2Dialog.displayR2PhoneRegister();
        }
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    public void setPopulatedUsername(String populatedUsername) {
        this.populatedUsername = populatedUsername;
    }

    public void setPopulatedPassword(String populatedPassword) {
        this.populatedPassword = populatedPassword;
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels whatever currentTask holds; for example, after a guest login click it is 2
        // (GUEST_LOGIN).
        mMrLoginPresent.cancelTask(currentTask);
    }

    @Override
    public void onPresentError(int taskId, MrError error) {
        MrLogger.d("login layout error, " + error);
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        int errorCode = error.getCode();
        // Known codes show a toast by resource name and CANCEL shows nothing. Any other code shows
        // raw text: code 500 with message "busy" gives "500 : busy".
        if (MrConstants.E_ACCOUNT_OR_PASSWORD_NULL == errorCode) {
            ToastUtil.show(mCtx, "telbeno_err_account_or_password_null");
        } else if (MrConstants.E_LOGIN_ERROR_MULTI == errorCode) {
            ToastUtil.show(mCtx, "telbeno_err_login_error_multi");
        } else if (MrConstants.E_ACCOUNT_ABNORMAL == errorCode) {
            ToastUtil.show(mCtx, "telbeno_err_account_abnormal");
        } else if (MrConstants.RESPONSE_FAIL_CODE.NULL == errorCode) {
            ToastUtil.show(mCtx, "telbeno_err_network");
        } else if (MrConstants.RESPONSE_FAIL_CODE.CANCEL == errorCode) {
            // no toast for this code
        } else {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int taskId, ResponseData data) {
        MrLogger.d("login success");
        MrLogger.d("current thread = " + Thread.currentThread().getId());
        // The cast assumes that every success reaching this layout carries ResponseLoginData; any
        // other type throws ClassCastException here.
        mR2Dialog.callbackOnSuccess((ResponseLoginData) data);
    }

    @Override
    public void onClose() {
        Toast.makeText(mCtx, "Close Img Clicked", Toast.LENGTH_SHORT).show();
    }

    private void doFreeLogin() {
        // Set before the null check, so even a free login that returns early leaves FREE_LOGIN as
        // the task to cancel.
        currentTask = FREE_LOGIN;
        try {

            if(shanYanSdk == null) {
                MrLogger.d("闪验未初始化");
                return;
            }

            // The class and method are looked up on every click; if either is absent, the
            // exception is printed and no login starts.
            Class<?> shanyanSdkCls = Class.forName("com.telbeno.sdk.shanyan.ShanYanSdk");
            Method freeLoginMethod = shanyanSdkCls.getMethod("doFreeLogin", MrLoginPresent.class);
            // Any exception thrown inside the SDK method arrives wrapped in
            // InvocationTargetException and is only printed.
            freeLoginMethod.invoke(shanYanSdk, mMrLoginPresent);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {

        if(shanYanSdk == null) {
            MrLogger.d("闪验未初始化");
            return;
        }

        try {
            Class<?> shanyanSdkCls = Class.forName("com.telbeno.sdk.shanyan.ShanYanSdk");
            Method initListener = shanyanSdkCls.getMethod("initListener", Activity.class, MrLoginDialog.class);
            // Hands the game activity and this dialog to the SDK's listener setup.
            initListener.invoke(shanYanSdk, mGameAct, mR2Dialog);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    private void initShanYan(Context context) {
        try {
            Class<?> shanYanSdkCls = Class.forName("com.telbeno.sdk.shanyan.ShanYanSdk");
            // The method is looked up before the instance is created, so a missing initSYSDK
            // leaves shanYanSdk null. newInstance needs an accessible no-argument constructor; if
            // it throws, the field also stays null.
            Method method = shanYanSdkCls.getMethod("initSYSDK", Context.class, String.class, String.class);
            // shanYanSdk is assigned before initSYSDK runs. If that call throws, the field is
            // cleared, so the next display tries again.
            shanYanSdk = shanYanSdkCls.newInstance();
            // initSYSDK receives the application context plus the app id and key read from
            // metadata.
            method.invoke(shanYanSdk, context, MetadataHelper.getShanYanAppId(context), MetadataHelper.getShanYanAppKey(context));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // An IllegalAccessException raised by invoke comes after the assignment, so in that
            // case the instance stays set.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            shanYanSdk = null;
        }

        // Runs even after a failed initialisation. It returns early only when instantiation never
        // happened or initialisation failed.
        initListener();

    }

    private void doGuestLogin() {
        MrLogger.d("doGuestLogin() is called");
        // currentTask is set first, so a cancel issued while the request runs targets the guest
        // login.
        currentTask = GUEST_LOGIN;
        mMrLoginPresent.guestLogin();
    }

}
