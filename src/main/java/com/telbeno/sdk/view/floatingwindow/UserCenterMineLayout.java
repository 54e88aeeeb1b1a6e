/*
 * Shows the "mine" page of a user-center dialog. It inflates a layout into the dialog's container,
 * wires six menu rows and a back view to click handlers, and fills in the name, id and version
 * text. Account data starts from saved preferences; when the saved username is not empty, a
 * user-detail query runs and its success callback overwrites username, uid and phone. A separate
 * message check shows or hides a red dot. Clicks hand off to dialog methods, and whether phone is
 * set decides between the bind flow and the modify-password flow. initPresenter writes to views
 * that initView looks up, so initView must run first.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseGetBindPhoneData;
import com.telbeno.sdk.entity.response.ResponseMessageHasNewData;
import com.telbeno.sdk.entity.response.ResponseQueryUserInfoData;
import com.telbeno.sdk.present.bind.MrGetBindPhonePresent;
import com.telbeno.sdk.present.loading.MrQueryUserDetailInfoPresent;
import com.telbeno.sdk.present.message.MrMessagePresent;
import com.telbeno.sdk.present.realname.MrQueryRealnameStatePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;

public class UserCenterMineLayout extends MrBaseLayout implements View.OnClickListener, View.OnTouchListener{
    View mLayoutView;
    View mRealNameItem, mAccountSafeItem, mLogoutItem, mModifyPasswordItem, mWxItem, mNewsItem;
    View mRedDot;
    TextView mUserName, mUserId, mVersionCode;
    View mBack;
    /**
     * phone stays null until the guest branch sets it to "" or the detail query fills it; onClick
     * treats null and "" the same, as "no bound phone".
     */
    private String username, uid, phone;
    private int mLayoutId;
    private Activity act;
    private MrUserCenterDialog mrUserCenterDialog;
    private int modify_password_item_id, account_safe_item_id, real_name_item_id, news_id, logout_item_id, red_dot_id, user_name_id, user_id, version_code_id, mBackId, wx_id;
    private MrQueryUserDetailInfoPresent mrQueryUserDetailInfoPresent;
    private MrGetBindPhonePresent mrGetBindPhonePresent;

    public UserCenterMineLayout(Activity activity, MrUserCenterDialog mrUserCenterDialog) {
        super(activity);
        this.act = activity;
        this.mrUserCenterDialog = mrUserCenterDialog;
    }

    @Override
    public void initView() {
        // The identifier is resolved on every call, but the layout is inflated only once, so the
        // same view tree (and its listeners) is reused when the page is shown again.
        mLayoutId = ResourceUtil.getLayoutIdentifier(act, "telbeno_user_center_mine");
        if(mLayoutView == null) {
            mLayoutView = LayoutInflater.from(act).inflate(mLayoutId, null);
        }
        // The view is put into the dialog before the lookups below, and the red dot lookup relies
        // on the dialog holding it.
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        modify_password_item_id = ResourceUtil.getIdIdentifier(act, "user_center_modify_password_item");
        mModifyPasswordItem = mLayoutView.findViewById(modify_password_item_id);
        account_safe_item_id = ResourceUtil.getIdIdentifier(act, "user_center_account_safe_item");
        mAccountSafeItem = mLayoutView.findViewById(account_safe_item_id);
        real_name_item_id = ResourceUtil.getIdIdentifier(act, "user_center_real_name_item");
        mRealNameItem = mLayoutView.findViewById(real_name_item_id);
        news_id = ResourceUtil.getIdIdentifier(act, "user_center_news_item");
        mNewsItem = mLayoutView.findViewById(news_id);
        logout_item_id = ResourceUtil.getIdIdentifier(act, "user_center_logout_item");
        mLogoutItem = mLayoutView.findViewById(logout_item_id);
        wx_id = ResourceUtil.getIdIdentifier(act, "user_center_wechat_item");
        mWxItem = mLayoutView.findViewById(wx_id);
        // The red dot is looked up through the dialog, not the inflated layout, so it may live
        // anywhere in the dialog's view tree.
        red_dot_id = ResourceUtil.getIdIdentifier(mCtx, "news_red_dot");
        mRedDot = mrUserCenterDialog.findViewById(red_dot_id);
        user_name_id = ResourceUtil.getIdIdentifier(act, "user_center_username");
        user_id = ResourceUtil.getIdIdentifier(act, "user_center_userId");
        version_code_id = ResourceUtil.getIdIdentifier(act, "user_center_versionCode");
        mUserName = mLayoutView.findViewById(user_name_id);
        mUserId = mLayoutView.findViewById(user_id);
        mVersionCode = mLayoutView.findViewById(version_code_id);
        mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_mine_back");
        mBack = mLayoutView.findViewById(mBackId);
        // The six rows get both a click listener and a touch listener; the touch listener only
        // scales the row and returns false, so the click still fires.
        mModifyPasswordItem.setOnClickListener(this);
        mAccountSafeItem.setOnClickListener(this);
        mLogoutItem.setOnClickListener(this);
        mRealNameItem.setOnClickListener(this);
        mWxItem.setOnClickListener(this);
        mNewsItem.setOnClickListener(this);
        mModifyPasswordItem.setOnTouchListener(this);
        mAccountSafeItem.setOnTouchListener(this);
        mLogoutItem.setOnTouchListener(this);
        mRealNameItem.setOnTouchListener(this);
        mWxItem.setOnTouchListener(this);
        mNewsItem.setOnTouchListener(this);
        // The back view gets a click listener only, so it has no press-scaling effect.
        mBack.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        if (mrQueryUserDetailInfoPresent == null){
            mrQueryUserDetailInfoPresent = new MrQueryUserDetailInfoPresent(act);
        }
        mrQueryUserDetailInfoPresent.attachView(this);
        username = SharedPreferenceUtil.getUsername(act);
        uid = SharedPreferenceUtil.getUserId(act);
        // The version label is set here and set again after a successful detail query.
        mVersionCode.setText("版本号  " + MrConstants.SDK_VERSION);
        // Guest path: an empty saved username shows the guest label with the saved uid and sets
        // phone to "", so password and account-safety clicks go to the bind flow.
        if (username.equals("")){
            mUserName.setText("游客");
            mUserId.setText(uid);
            phone = "";
        }else{
            // The result arrives asynchronously in onPresentSuccess under QUERY_USER_DETAIL_INFO;
            // until then the name and id views keep whatever the layout holds.
            mrQueryUserDetailInfoPresent.queryUserDetailInfo(username);
        }
        // The message presenter is created anew on each call and only drives the red dot, via
        // GET_MESSAGE_HAS_NEW.
        MrMessagePresent mrMessagePresent = new MrMessagePresent(mCtx);
        mrMessagePresent.attachView(this);
        mrMessagePresent.getMessageHasNew(SharedPreferenceUtil.getUserId(mCtx));
    }

    @Override
    public void onClick(View view) {
        if (mModifyPasswordItem == view){
            // Changing the password needs a bound phone; without one the user gets a warning toast
            // and is sent to the bind page instead.
            if (phone == null || phone.equals("")) {
                ToastUtil.show(act,"telbeno_user_center_bind_phone_warm");
                mrUserCenterDialog.showBind();
            }else {
                mrUserCenterDialog.showModifyPassword(phone);
            }
        }else if (mAccountSafeItem == view){
            // This is the reverse of the check above: a bound phone only produces an "already
            // bound" toast, and no phone opens the bind page.
            if (phone != null && !phone.equals("")) {
                ToastUtil.show(act,"telbeno_user_center_binded_phone");
            }else {
                mrUserCenterDialog.showBind();
            }
        } else if (mRealNameItem == view) {
            // A new presenter is built for each click; it reports to the dialog rather than to
            // this layout, so its result does not reach onPresentSuccess here.
            MrQueryRealnameStatePresent realnameStatePresent = new MrQueryRealnameStatePresent(act);
            realnameStatePresent.attachDialog(mrUserCenterDialog);
            realnameStatePresent.doQueryRealnameState(MrQueryRealnameStatePresent.USERCENTER_QUERY_REALNAME_STATE_TASK, uid, username);
        } else if (mLogoutItem == view) {
            mrUserCenterDialog.showLogout(username);
        } else if (mWxItem == view){
            mrUserCenterDialog.showWxCode();
        } else if (mNewsItem == view) {
            mrUserCenterDialog.showMessageList();
        } else if (mBack == view){
            mrUserCenterDialog.dismiss();
        }
    }
    /**
     * Creates the bind-phone presenter on first use, re-attaches this layout and queries by the
     * saved user id; the reply is handled in the TASK_GET_BIND_PHONE branch of onPresentSuccess.
     */
    public void doGetBindPhone(){
        if (mrGetBindPhonePresent == null){
            mrGetBindPhonePresent = new MrGetBindPhonePresent(act);
        }
        mrGetBindPhonePresent.attachView(this);
        String userid = SharedPreferenceUtil.getUserId(act);
        mrGetBindPhonePresent.doGetBindPhone(userid);
    }
    @Override
    public void onPresentError(int taskId, MrError error) {
        // A failed new-message check is ignored so the dialog stays open; any other task's error
        // closes the dialog and toasts "code : msg".
        if (MrMessagePresent.GET_MESSAGE_HAS_NEW == taskId){
            return;
        }
        mrUserCenterDialog.dismiss();
        ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
    }
    @Override
    public void showLoading(){

    }
    @Override
    public void dismissLoading(){

    }

    @Override
    public void onPresentSuccess(final int taskId, ResponseData data) {
        if (taskId == MrQueryUserDetailInfoPresent.QUERY_USER_DETAIL_INFO){
            MrLogger.d("QUERY USER DETAILINFO PRESENT SUCCESS");
            ResponseQueryUserInfoData queryUserInfoData = (ResponseQueryUserInfoData)data;

            // These fields replace the values read from preferences, so later clicks use the
            // server's phone and uid.
            username = queryUserInfoData.getUsername();
            uid = queryUserInfoData.getUid();
            phone = queryUserInfoData.getPhone();
            //同步更新后台用户手机号，未绑定时显示用户名
            if (TextUtils.isEmpty(phone)){
                mUserName.setText(username);
            } else {
                mUserName.setText(phone);
            }
            mUserId.setText(uid);
            mVersionCode.setText("版本号  " + MrConstants.SDK_VERSION);
        }else if (taskId == MrGetBindPhonePresent.TASK_GET_BIND_PHONE){
            MrLogger.d("GET BIND PHONE PRESENT SUCCESS");
            ResponseGetBindPhoneData bindPhoneData = (ResponseGetBindPhoneData) data;
            // This local phone shadows the field, so the bind-phone result picks a dialog page but
            // does not update the stored phone.
            String phone = bindPhoneData.getPhone();
            if (TextUtils.isEmpty(phone)) {
                mrUserCenterDialog.showBindPhone();
            } else {
                mrUserCenterDialog.showBindPhoneSuccess(phone);
            }
        }else if (MrMessagePresent.GET_MESSAGE_HAS_NEW == taskId){
            ResponseMessageHasNewData hasNewData = (ResponseMessageHasNewData)data;
            int hasNew = hasNewData.getHasNew();
            // Only a value of exactly 1 shows the dot; 0, or any other value, hides it.
            if (hasNew == 1){
                mRedDot.setVisibility(View.VISIBLE);
            }else{
                mRedDot.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void onLoadingDialogCancel(){

    }
    @Override
    protected void saveState(){
        //do nothing
    }
    @Override
    protected void restoreState() {
        //do nothing
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // ACTION_DOWN shrinks the touched row to 80% of its size as press feedback.
            case MotionEvent.ACTION_DOWN:
                if (view == mRealNameItem) {
                    mRealNameItem.setScaleX(0.8f);
                    mRealNameItem.setScaleY(0.8f);
                }else if (view == mAccountSafeItem) {
                    mAccountSafeItem.setScaleX(0.8f);
                    mAccountSafeItem.setScaleY(0.8f);
                }else if (view == mModifyPasswordItem) {
                    mModifyPasswordItem.setScaleX(0.8f);
                    mModifyPasswordItem.setScaleY(0.8f);
                }else if (view == mWxItem) {
                    mWxItem.setScaleX(0.8f);
                    mWxItem.setScaleY(0.8f);
                }else if (view == mNewsItem) {
                    mNewsItem.setScaleX(0.8f);
                    mNewsItem.setScaleY(0.8f);
                }else if (view == mLogoutItem) {
                    mLogoutItem.setScaleX(0.8f);
                    mLogoutItem.setScaleY(0.8f);
                }
                break;

            // MOVE also restores full scale, so the row returns to normal as soon as the finger
            // moves. CANCEL is not handled, so a cancelled gesture can leave a row at 0.8.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (view == mModifyPasswordItem) {
                    mModifyPasswordItem.setScaleX(1f);
                    mModifyPasswordItem.setScaleY(1f);
                } else if (view == mAccountSafeItem) {
                    mAccountSafeItem.setScaleX(1f);
                    mAccountSafeItem.setScaleY(1f);
                } else if (view == mRealNameItem) {
                    mRealNameItem.setScaleX(1f);
                    mRealNameItem.setScaleY(1f);
                } else if (view == mLogoutItem) {
                    mLogoutItem.setScaleX(1f);
                    mLogoutItem.setScaleY(1f);
                } else if (view == mWxItem) {
                    mWxItem.setScaleX(1f);
                    mWxItem.setScaleY(1f);
                } else if (view == mNewsItem) {
                    mNewsItem.setScaleX(1f);
                    mNewsItem.setScaleY(1f);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and onClick is reached.
        return false;
    }
}
