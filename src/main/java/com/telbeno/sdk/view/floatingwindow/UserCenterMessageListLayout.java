/*
 * Shows the logged-in user's messages inside the user-centre dialog and opens a message's detail
 * when a row is tapped. initView puts the layout into the dialog container and wires the back
 * button and the list. The layout is inflated once. initPresenter then attaches to
 * MrMessagePresent and requests the list for the stored user id. The reply lands in
 * onPresentSuccess, which refills messageList. The inner adapter and the row-click handler both
 * index that one list, so a clicked position always names the row that was drawn.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseMessageListData;
import com.telbeno.sdk.present.message.MrMessagePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心 消息列表页: loads the user's messages on every show; a row opens its detail.
 */
public class UserCenterMessageListLayout extends MrBaseLayout implements AdapterView.OnItemClickListener {
    private MrUserCenterDialog mrUserCenterDialog;
    private int mLayoutId;
    private View mLayoutView;
    private int mBackId;
    private View mBack;
    private int mListViewId;
    private ListView mListView;
    private MessageAdapter mAdapter;
    private MrMessagePresent mrMessagePresent;
    /**
     * Shared backing store that the adapter reads directly. Every change must be followed by
     * notifyDataSetChanged, as onPresentSuccess does, or the ListView keeps a stale row count.
     */
    private final List<ResponseMessageListData.MessageItem> messageList = new ArrayList<>();

    public UserCenterMessageListLayout(MrUserCenterDialog mrUserCenterDialog, Activity activity) {
        super(activity);
        this.mrUserCenterDialog = mrUserCenterDialog;
    }

    @Override
    protected void initView() {
        // Resource ids are resolved by name at run time and cached in fields. A value of 0 means
        // not looked up yet, so later shows skip the lookup.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_message_list_layout");
        }
        if (mLayoutView == null) {
            // Inflated once and reused, so on every later show the same view, with its list and
            // adapter, goes back into the dialog container.
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        }
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_news_list_back");
        }
        mBack = mLayoutView.findViewById(mBackId);
        mBack.setOnClickListener(this);
        if (mListViewId == 0) {
            mListViewId = ResourceUtil.getIdIdentifier(mCtx, "user_center_news_list_view");
        }
        mListView = mLayoutView.findViewById(mListViewId);
        // The adapter and item listener are set only on the first pass. Because the view is
        // reused, they stay attached on later shows.
        if (mAdapter == null) {
            mAdapter = new MessageAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void initPresenter() {
        if (mrMessagePresent == null) {
            mrMessagePresent = new MrMessagePresent(mCtx);
        }
        mrMessagePresent.attachView(this);
        // The list is requested on each call, so returning to this page reloads it. The reply
        // arrives in onPresentSuccess or onPresentError.
        mrMessagePresent.getMessageList(SharedPreferenceUtil.getUserId(mCtx));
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
        // Cancelling the loading dialog cancels the list request. onPresentError skips errors with
        // the CANCEL code, so a cancelled request stays silent.
        mrMessagePresent.cancelTask(MrMessagePresent.GET_MESSAGE_LIST);
    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            mrUserCenterDialog.showMine();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes messageList directly. This matches the drawn row because the adapter
        // reads the same list.
        ResponseMessageListData.MessageItem item = messageList.get(position);
        mrUserCenterDialog.showMessageDetail(item.getType(), item.getId());
    }

    @Override
    public void onPresentSuccess(int taskId, ResponseData data) {
        if (MrMessagePresent.GET_MESSAGE_LIST == taskId) {
            List<ResponseMessageListData.MessageItem> list = ((ResponseMessageListData) data).getMessageList();
            // The list is replaced, not appended. For example, 3 old items and a reply of 2 leave
            // 2 rows. A null list leaves 0 rows and brings up the 暂无消息 toast.
            messageList.clear();
            if (list != null) {
                messageList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
            if (messageList.isEmpty()) {
                ToastUtil.showRawMsg(mCtx, "暂无消息");
            }
        }
    }

    @Override
    public void onPresentError(int taskId, MrError error) {
        MrLogger.d("get message list error, error = " + error);
        // Errors with the CANCEL code are only logged. Any other error is shown as code, colon,
        // message: code 500 with message x shows as 500 : x.
        if (MrConstants.RESPONSE_FAIL_CODE.CANCEL != error.getCode()) {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }

    /**
     * Reads messageList through the outer instance and keeps no copy of its own. getItemId returns
     * the message's own id, not its position.
     */
    private class MessageAdapter extends BaseAdapter {
        private int itemLayoutId;

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messageList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when ListView offers no recycled view. A recycled row is
            // fully rewritten below, so nothing from its previous item survives.
            if (convertView == null) {
                if (itemLayoutId == 0) {
                    itemLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_message_list_item");
                }
                convertView = LayoutInflater.from(mCtx).inflate(itemLayoutId, parent, false);
            }
            ResponseMessageListData.MessageItem item = messageList.get(position);
            TextView title = convertView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "message_list_item_title"));
            ImageView giftIcon = convertView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "message_item_gift_icon"));
            TextView time = convertView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "message_list_item_title_time"));
            TextView content = convertView.findViewById(ResourceUtil.getIdIdentifier(mCtx, "message_list_item_content"));
            title.setText(item.getTitle());
            //未读消息标题加粗
            title.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            // The icon is set both ways, VISIBLE for the gift type and GONE otherwise, because a
            // recycled row may have shown it for an earlier item.
            giftIcon.setVisibility(UserCenterMessageDetailLayout.MESSAGE_TYPE_GIFT == item.getType() ? View.VISIBLE : View.GONE);
            time.setText(item.getCreateTime());
            content.setText(item.getDigest());
            return convertView;
        }
    }
}
