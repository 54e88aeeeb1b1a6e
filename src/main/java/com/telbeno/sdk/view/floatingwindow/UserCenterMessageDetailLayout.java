/*
 * Fills the user-center dialog with one message's details. init() inflates the page once, puts it
 * into the dialog's container and hides both content areas. showMessageDetail then records the
 * type and asks MrMessagePresent for the message. onPresentSuccess chooses the gift view or the
 * WebView according to that recorded type. The copy button puts the shown activation code on the
 * clipboard.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseMessageDetailData;
import com.telbeno.sdk.present.message.MrMessagePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.StringUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;

/**
 * 用户中心 消息详情页: a system message is shown as html in the WebView; a gift message shows the gift
 * and its activation code, which can be copied. Back returns to the message list.
 */
public class UserCenterMessageDetailLayout extends MrBaseLayout {
    /**
     * 消息类型: 1 系统消息, 2 礼包消息
     */
    public static final int MESSAGE_TYPE_SYSTEM = 1;
    /**
     * Only MESSAGE_TYPE_GIFT is tested; every other value, MESSAGE_TYPE_SYSTEM included, takes the
     * WebView branch.
     */
    public static final int MESSAGE_TYPE_GIFT = 2;

    private MrUserCenterDialog mrUserCenterDialog;
    private int mLayoutId;
    private View mLayoutView;
    private View mBack;
    private WebView mSystemMessageWv;
    private View mGiftMessageView;
    private TextView mGiftContentTv;
    private TextView mExchangeWayTv;
    private TextView mExchangeDeadlineTv;
    private TextView mActivationCodeTv;
    private View mCopyActivationCodeBtn;
    private MrMessagePresent mrMessagePresent;
    /**
     * Set when a detail is requested and read when the answer arrives, so an answer is laid out by
     * the type of the latest request.
     */
    private int messageType;

    public UserCenterMessageDetailLayout(MrUserCenterDialog mrUserCenterDialog, Activity activity) {
        super(activity);
        this.mrUserCenterDialog = mrUserCenterDialog;
    }

    @Override
    protected void initView() {
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_message_detail");
        }
        if (mLayoutView == null) {
            // Views are looked up and listeners set only on the first inflation; later init()
            // calls reuse them.
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
            mBack = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "user_center_message_detail_back"));
            mSystemMessageWv = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "telbeno_system_message_detail_webview"));
            mGiftMessageView = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "telbeno_gift_message_detail_view"));
            mGiftContentTv = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "gift_content_tv"));
            mExchangeWayTv = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "exchange_way_tv"));
            mExchangeDeadlineTv = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "exchange_deadline_tv"));
            mActivationCodeTv = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "activation_code_tv"));
            mCopyActivationCodeBtn = mLayoutView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "copy_activation_code_btn"));
            mBack.setOnClickListener(this);
            mCopyActivationCodeBtn.setOnClickListener(this);
        }
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        //加载完成前两种内容都不显示
        mSystemMessageWv.setVisibility(View.GONE);
        mGiftMessageView.setVisibility(View.GONE);
    }

    @Override
    protected void initPresenter() {
        if (mrMessagePresent == null) {
            mrMessagePresent = new MrMessagePresent(mCtx);
        }
        // initPresenter must run before showMessageDetail, which uses the presenter without a null
        // check.
        mrMessagePresent.attachView(this);
    }

    /**
     * 查询并显示一条消息
     *
     * @param messageId   消息id
     * @param messageType 消息类型
     */
    public void showMessageDetail(int messageId, int messageType) {
        this.messageType = messageType;
        // The user id is read from SharedPreferenceUtil at the moment of the call.
        mrMessagePresent.getMessageDetail(SharedPreferenceUtil.getUserId(mCtx), messageId, messageType);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels only the detail request, by its task id.
        mrMessagePresent.cancelTask(MrMessagePresent.GET_MESSAGE_DETAIL);
    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            mrUserCenterDialog.showMessageList();
        } else if (mCopyActivationCodeBtn == v) {
            // The code is read back from the TextView that onPresentSuccess filled; an empty one,
            // as before any gift detail has loaded, copies nothing.
            String code = mActivationCodeTv.getText().toString();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            ClipboardManager clipboardManager = (ClipboardManager) mCtx.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("activation_code", code));
            ToastUtil.showRawMsg(mCtx, "激活码已复制");
        }
    }

    @Override
    public void onPresentSuccess(int taskId, ResponseData data) {
        // Results of other tasks on the shared presenter are ignored.
        if (MrMessagePresent.GET_MESSAGE_DETAIL != taskId) {
            return;
        }
        ResponseMessageDetailData detail = (ResponseMessageDetailData) data;
        if (MESSAGE_TYPE_GIFT == messageType) {
            mSystemMessageWv.setVisibility(View.GONE);
            mGiftMessageView.setVisibility(View.VISIBLE);
            // Gift fields are reused: the title as gift content, the creation time in the deadline
            // line and the content as the activation code.
            mGiftContentTv.setText(detail.getTitle());
            mExchangeWayTv.setText("复制激活码后在游戏内兑换");
            mExchangeDeadlineTv.setText(detail.getCreateTime());
            mActivationCodeTv.setText(detail.getContent());
        } else {
            // Each branch hides the other view, so a change of type between requests leaves only
            // one area visible.
            mGiftMessageView.setVisibility(View.GONE);
            mSystemMessageWv.setVisibility(View.VISIBLE);
            StringUtil.loadMobileHtmlContent(mSystemMessageWv, detail.getContent());
        }
    }

    @Override
    public void onPresentError(int taskId, MrError error) {
        MrLogger.d("get message detail error, error = " + error);
        // Errors other than cancel are toasted as code, a colon, then the message.
        if (MrConstants.RESPONSE_FAIL_CODE.CANCEL != error.getCode()) {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }
}
