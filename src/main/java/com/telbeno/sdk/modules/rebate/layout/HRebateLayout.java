/*
 * Builds and drives the rebate-center screen shown inside an HRebateDialog. The constructor
 * inflates the h_rebate_center layout into the dialog and looks up its views by name, and init()
 * scrolls to the top and fetches rebate info for the logged-in role. A successful fetch fills the
 * role, reward and exchange texts, stores the exchangeable amount in mRoleReward and rebuilds the
 * task list. Clicking a task whose status is 0 sends a receive request and, on success, fetches
 * again so the screen shows the new state. Every request goes through the dialog's httpRequest,
 * and the exchange and rule views open secondary dialogs that are created lazily.
 */
package com.telbeno.sdk.modules.rebate.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.modules.base.ModuleHttpCallback;
import com.telbeno.sdk.modules.rebate.cache.RebateCache;
import com.telbeno.sdk.modules.rebate.dialog.HRebateActivityInfoDialog;
import com.telbeno.sdk.modules.rebate.dialog.HRebateDialog;
import com.telbeno.sdk.modules.rebate.dialog.HRebateExchangeDialog;
import com.telbeno.sdk.modules.rebate.request.RequestGetRebateInfo;
import com.telbeno.sdk.modules.rebate.request.RequestReceiveRebate;
import com.telbeno.sdk.modules.rebate.view.RebateTaskAdapter;
import com.telbeno.sdk.utils.DensityUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the close button, the exchange button and the rule text;
 * onClick tells them apart by reference.
 */
public class HRebateLayout implements View.OnClickListener {

    private Activity mCtx;
    private HRebateDialog mRebateDialog;
    private View mCloseBtn;
    private TextView mRoleNameTxt;
    private TextView mRoleLevelTxt;
    private TextView mTaskRewardTxt;
    private TextView mTotalRewardTxt;

    private TextView mRoleRewardTxt;
    private TextView mExchangeBtn;

    private TextView mRoleExchangeTxt;
    private TextView mActivityRuleTxt;

    private TextView mLoadingTxt;
    private ListView mListView;
    /**
     * Exchangeable amount from the last successful info response (role_reward_money, or 0 when
     * that key is absent); it stays 0 until a response arrives and is the value handed to the
     * exchange dialog.
     */
    private int mRoleReward;
    private ScrollView mScrollView;

    /**
     * Views are bound and the dialog's content is set here, so init() has to be called afterwards
     * to load any data.
     */
    public HRebateLayout(Activity ctx, HRebateDialog rebateDialog) {
        this.mCtx = ctx;
        this.mRebateDialog = rebateDialog;
        initView();
    }

    protected void initView() {
        int resId = ResourceUtil.getLayoutIdentifier(mCtx, "h_rebate_center");
        View view = ResourceUtil.inflateById(mCtx, resId);
        // The dialog holds the inflated tree, and every view field below is a child of it looked
        // up by resource name.
        mRebateDialog.setContentView(view);
        mCloseBtn = ResourceUtil.findViewByName(view, "h_rebate_close");
        MrLogger.d("init.....view..." + mCloseBtn);
        mCloseBtn.setOnClickListener(this);
        mActivityRuleTxt = ResourceUtil.findViewByName(view, "h_rebate_activity_rule");
        mActivityRuleTxt.setOnClickListener(this);

        mRoleNameTxt = ResourceUtil.findViewByName(view, "h_rebate_info_role_name");
        mRoleLevelTxt = ResourceUtil.findViewByName(view, "h_rebate_info_server_name_level");
        mTaskRewardTxt = ResourceUtil.findViewByName(view, "h_rebate_total_count");
        mTotalRewardTxt = ResourceUtil.findViewByName(view, "h_rebate_count");

        mRoleRewardTxt = ResourceUtil.findViewByName(view, "h_red_bag_value");
        mRoleExchangeTxt = ResourceUtil.findViewByName(view, "h_exchange_value");

        mLoadingTxt = ResourceUtil.findViewByName(view, "h_rebate_list_data_loading");
        mListView = ResourceUtil.findViewByName(view, "h_rebate_list_view");

        mExchangeBtn = ResourceUtil.findViewByName(view, "h_exchange_red_bag");
        mExchangeBtn.setOnClickListener(this);
        mScrollView = ResourceUtil.findViewByName(view, "h_rebate_scroll_view");
    }

    /**
     * Each is created on its first click and reused, so repeated clicks show the same dialog
     * instance.
     */
    private HRebateExchangeDialog mHRebateExchangeDialog;
    private HRebateActivityInfoDialog mRebateActivityInfoDialog;

    public void init() {
        // Scrolling to the top on each init keeps a reopened screen from keeping its earlier
        // scroll offset.
        mScrollView.scrollTo(0, 0);
        initRequest();
    }

    @Override
    public void onClick(View v) {
        MrLogger.d("----点击事件----" + v);
        if (v == mCloseBtn) {
            close();
        } else if (v == mExchangeBtn) {
            if (mHRebateExchangeDialog == null) {
                mHRebateExchangeDialog = new HRebateExchangeDialog(mCtx, mRebateDialog.getModule());
            }
            // The amount is pushed on every click because each fetch can change it.
            mHRebateExchangeDialog.setRewardMoney(mRoleReward);
            mHRebateExchangeDialog.show();
        } else if (v == mActivityRuleTxt) {
            if (mRebateActivityInfoDialog == null) {
                mRebateActivityInfoDialog = new HRebateActivityInfoDialog(mCtx, mRebateDialog.getModule());
            }
            mRebateActivityInfoDialog.show();
        }
    }

    private void initRequest() {
        getRebateInfoRequest();
    }

    /**
     * Shows the loading text in place of the list; it is called only when no role is logged in.
     */
    private void startLoading() {
        mLoadingTxt.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * 请求返利信息
     */
    private void getRebateInfoRequest() {
        final MrRoleEntity roleEntity = DataCacheHandler.getLoginRoleInfo();
        // Without a logged-in role no request is sent, and the screen keeps the loading text with
        // the list hidden.
        if (roleEntity == null) {
            MrLogger.d("还没有区服信息，请进入游戏");
            startLoading();
            return;
        }
        // The main task id comes from RebateCache and is sent together with the role fields.
        RequestGetRebateInfo requestGetRebateInfo = new RequestGetRebateInfo(mCtx, roleEntity, RebateCache.getMainTaskId());
        mRebateDialog.httpRequest(requestGetRebateInfo, new ModuleHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                MrLogger.d("返利信息：" + data.toString());
                // roleEntity is the reference captured before the request, so the role texts
                // describe the same role the request was made for.
                renderRebateInfo(data, roleEntity);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });

    }

    private void renderRebateInfo(JSONObject data, MrRoleEntity roleEntity) {
        // optString returns an empty string for a missing key and optInt returns 0, so a partial
        // response still renders without throwing.
        String totalReward = data.optString("total_reward");
        String taskReward = data.optString("task_reward");
        String roleReward = data.optString("role_reward");
        String roleExchangeMoney = data.optString("role_exchange_money");
        mRoleReward = data.optInt("role_reward_money");

        mRoleNameTxt.setText(roleEntity.getRoleName());
        // For example, level 35 is shown as "35级".
        String roleLevelText = roleEntity.getRoleLevel() + "级";
        mRoleLevelTxt.setText(roleLevelText);
        String totalRewardText = "游戏已累计发放奖金 " + totalReward;
        mTotalRewardTxt.setText(totalRewardText);
        mTaskRewardTxt.setText(taskReward);
        mRoleRewardTxt.setText(roleReward);

        mRoleExchangeTxt.setText(roleExchangeMoney);
        JSONArray list = data.optJSONArray("list");
        renderRebateTaskList(list);
    }

    /**
     * A missing list (null) counts as an empty one.
     */
    private void renderRebateTaskList(JSONArray list) {
        // 转换对象
        List<JSONObject> dataList = new ArrayList<JSONObject>();
        int len = list == null ? 0 : list.length();
        for (int index = 0; index < len; index++) {
            dataList.add(list.optJSONObject(index));
        }
        // With no items the method returns before touching visibility, so the loading text and any
        // earlier list stay as they were.
        if (dataList.isEmpty()) {
            return;
        }
        mLoadingTxt.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        int resId = ResourceUtil.getLayoutIdentifier(mCtx, "h_item_rebate");
        // A new adapter is built on every render, which replaces the rows after each fetch.
        final RebateTaskAdapter adapter = new RebateTaskAdapter(mCtx, resId, dataList);
        mListView.setAdapter(adapter);
        // Sizing runs after setAdapter because it reads the new adapter's count; the ListView sits
        // inside mScrollView, and the computed height covers every row.
        setListViewHeightBasedOnChildren(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // adapter is the final local captured above, so each position maps into this
                // render's dataList.
                JSONObject item = adapter.getItem(position);
                MrLogger.d("点击数据...." + item.toString());
                int status = item.optInt("status");
                // Only status 0 sends a request; any other status ignores the click.
                if (status == 0) {
                    // 可领取
                    int id = item.optInt("id");
                    receiveRebate(id);
                }
            }
        });
    }

    /**
     * 计算一个listView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the current height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        // For example, 3 rows, a 2 px divider and a dip2px result of 108 px for 54 dp give 3 × (2
        // + 108) = 330 px.
        int totalHeight = 0;
        // listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listAdapter.getView(i, null, listView);
            // 每个子项按固定的 54dp 加分隔符高度统计
            totalHeight += listView.getDividerHeight() + DensityUtil.dip2px(mCtx, 54);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight;
        // Setting the params again makes the ListView lay itself out with the new height.
        listView.setLayoutParams(params);
    }

    /**
     * 领取返利任务
     */
    private void receiveRebate(final int id) {
        // Only the item id is sent, as a string parameter.
        RequestReceiveRebate requestReceiveRebate = new RequestReceiveRebate(mCtx, id);
        mRebateDialog.httpRequest(requestReceiveRebate, new ModuleHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A successful claim starts a full fetch, which renders the texts, mRoleReward and
                // the list again.
                MrLogger.d("领取返利成功" + data.toString());
                // 重新请求
                getRebateInfoRequest();
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed claim is only logged, and the list is not refreshed.
                MrLogger.d("领取返利失败:" + errorMsg);
            }
        });
    }

    private void close() {
        // This only hides the dialog; the bound views and cached sub-dialogs are kept for the next
        // time it is shown.
        mRebateDialog.hide();
    }

}
