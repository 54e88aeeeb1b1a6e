/*
 * Lets the user pick one of the locally stored accounts before binding a phone number. initView
 * builds one card per stored account, each listing its roles as serverId-roleName, and highlights
 * the card whose username matches the saved current username. Tapping a card moves selectedIndex
 * and the highlight. If the selection is already the saved user, the next button goes straight to
 * the bind-phone page; otherwise it logs in as that account first and moves on only in
 * onPresentSuccess. The back image returns to the upgrade page.
 */
package com.telbeno.misdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeno.misdk.dialog.YsdkAccountUpgradeDialog;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.present.login.MrLoginPresent;
import com.telbeno.sdk.utils.DensityUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;

import java.util.ArrayList;
import java.util.List;

public class MrSelAccountLayout extends MrBaseLayout implements View.OnClickListener {

    private Activity mAct;
    private YsdkAccountUpgradeDialog ysdkAccountUpgradeDialog;
    private View layoutView;
    private int layout_id;

    private int horizontal_scrollview_id;
    private HorizontalScrollView horizontalScrollView;

    private int linear_id;
    private LinearLayout linearLayout;

    private int sel_account_next_btn_id;
    private Button nextStepBtn;

    private MrLoginPresent mMrLoginPresent;

    private int back_id;
    private View back_view;

    private MrUserInfoDbHelper mrUserInfoDbHelper;

    /**
     * Serves both as an index into accountEntities and as the tag of the matching card, so cards
     * must be added in the same order as the list. It stays 0 when no stored username matches.
     */
    private int selectedIndex = 0;

    public MrSelAccountLayout(Activity activity, YsdkAccountUpgradeDialog openDialog) {
        super(activity);
        this.mAct = activity;
        this.ysdkAccountUpgradeDialog = openDialog;
        mrUserInfoDbHelper = new MrUserInfoDbHelper(activity);
    }

    @Override
    protected void initView() {
        if (layout_id == 0) {
            layout_id = ResourceUtil.getLayoutIdentifier(mAct, "mr_ysdk_sel_account");
        }
        layoutView = LayoutInflater.from(mAct).inflate(layout_id, null);
        ysdkAccountUpgradeDialog.setContentView(layoutView);

        if (horizontal_scrollview_id == 0) {
            horizontal_scrollview_id = ResourceUtil.getIdIdentifier(mAct, "all_account_info_hs");
        }
        horizontalScrollView = layoutView.findViewById(horizontal_scrollview_id);

        if (linear_id == 0) {
            linear_id = ResourceUtil.getIdIdentifier(mAct, "all_account_info_linear");
        }
        linearLayout = layoutView.findViewById(linear_id);

        if (sel_account_next_btn_id == 0) {
            sel_account_next_btn_id = ResourceUtil.getIdIdentifier(mAct, "sel_account_next_btn");
        }
        nextStepBtn = layoutView.findViewById(sel_account_next_btn_id);
        nextStepBtn.setOnClickListener(this);

        if (back_id == 0) {
            back_id = ResourceUtil.getIdIdentifier(mAct, "r2_title_back_img");
        }
        back_view = layoutView.findViewById(back_id);
        back_view.setOnClickListener(this);

        // The click handler and onPresentSuccess read accountEntities, so both depend on initView
        // having run first.
        accountEntities = mrUserInfoDbHelper.getAllAccountInfo();
        List<ItemInfo> all = new ArrayList<>();
        for (int i = 0; i < accountEntities.size(); i++) {
            MrUserInfoDbHelper.AccountInfoEntity accountInfoEntity = accountEntities.get(i);
            List<MrRoleEntity> userRoleEntities = mrUserInfoDbHelper.getUserRoleEntities(accountInfoEntity.getUid());

            ItemInfo itemInfo = new ItemInfo(accountInfoEntity.getUsername());
            for (int j = 0; j < userRoleEntities.size(); j++) {
                MrRoleEntity roleEntity = userRoleEntities.get(j);
                itemInfo.getRoleInfoList().add(roleEntity.getServerId() + "-" + roleEntity.getRoleName());
            }

            all.add(itemInfo);

            // This is checked on every pass, so if several stored accounts share the saved
            // username, the last match wins.
            if (accountInfoEntity.getUsername().equals(SharedPreferenceUtil.getUsername(mCtx))) {
                selectedIndex = i;
            }
        }
        addChildren(all);
        // Runs after addChildren because the highlight walks the cards already added to the linear
        // layout.
        selectChildView(selectedIndex);
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused across initPresenter calls; only the view
        // attachment repeats.
        if (mMrLoginPresent == null) {
            mMrLoginPresent = new MrLoginPresent(mCtx);
        }
        mMrLoginPresent.attachView(this);
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    private void doLogin(String username, String password) {
        MrLogger.d("doLogin() is called");
        mMrLoginPresent.login(username, password);
    }

    @Override
    public void onPresentError(int requestCode, MrError error) {
        // 107: the account's password has been changed
        if (error.getCode() == MrConstants.E_PASSWORD_ERROR) {
            // A password error gets a fixed message telling the user to log out and log in again
            // before binding; any other error shows the error's own message.
            ToastUtil.showRawMsg(mAct, "该账号曾修改过密码，请退出后登录再绑定");
        } else {
            ToastUtil.showRawMsg(mAct, error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, ResponseData extraResponseData) {
        // Reads selectedIndex when the callback fires, so a card tapped while the login is running
        // changes which account goes to the bind-phone page.
        ysdkAccountUpgradeDialog.showBindPhoneLayout(accountEntities.get(selectedIndex));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (sel_account_next_btn_id == id) {
            // Switching to a different account needs a login with its stored password first; the
            // account already saved as current skips the login.
            if (!SharedPreferenceUtil.getUsername(mAct).equals(accountEntities.get(selectedIndex).getUsername())) {
                doLogin(accountEntities.get(selectedIndex).getUsername(), accountEntities.get(selectedIndex).getPassword());
            } else {
                ysdkAccountUpgradeDialog.showBindPhoneLayout(accountEntities.get(selectedIndex));
            }
        } else if (back_id == id) {
            ysdkAccountUpgradeDialog.showAccountUpgradeLayout();
        }

    }

    /**
     * 向父控件中添加子控件
     *
     * @param list 数据源
     */
    private void addChildren(List<ItemInfo> list) {
        //添加项
        for (int i = 0; i < list.size(); i++) {
            //定义每项view的尺寸
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(mAct, 120), DensityUtil.dip2px(mAct, 90));
            // Each card is 120x90 dp, but setMargins takes raw pixels, so the 5-pixel side gaps do
            // not scale with screen density.
            LinearLayout item = createItemView(list.get(i));
            params.setMargins(5, 0, 5, 0);
            // The tag holds the card's list position; the click handler reads it back as
            // selectedIndex, and selectChildView compares against it.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = (int) v.getTag();
                    MrLogger.d("第" + String.valueOf(selectedIndex) + "项被选中");
                    selectChildView(selectedIndex);
                }
            });
            linearLayout.addView(item, params);
        }
    }

    /**
     * Joins the roles one per line with a trailing newline, so ["1-Hero", "2-Mage"] becomes
     * "1-Hero\n2-Mage\n"; an account with no roles gets empty content.
     */
    private LinearLayout createItemView(ItemInfo item) {
        int id = ResourceUtil.getLayoutIdentifier(mAct, "mr_ysdk_sel_account_item");
        LinearLayout item_root = (LinearLayout) LayoutInflater.from(mAct)
                .inflate(id, null);
        TextView itemTitle = item_root.findViewById(ResourceUtil.getIdIdentifier(mAct, "item_title"));
        itemTitle.setText(item.getUsername());
        TextView itemContent = item_root.findViewById(ResourceUtil.getIdIdentifier(mAct, "item_content"));

        StringBuilder stringBuilder = new StringBuilder();
        List<String> roleInfoList = item.getRoleInfoList();
        for (int i = 0; i < roleInfoList.size(); i++) {
            stringBuilder.append(roleInfoList.get(i) + "\n");
        }

        itemContent.setText(stringBuilder.toString());
        return item_root;
    }

    /**
     * 选中第j项
     *
     * @param j 选中第j项
     */
    @SuppressWarnings("ResourceType")
    private void selectChildView(int j) {
        // Both drawables are looked up by name on every call rather than cached like the view ids.
        int sel_bg = ResourceUtil.getDrawableIdentifier(mAct, "mr_ysdk_shape_light_fill_orange_stroke");
        int no_bg = ResourceUtil.getDrawableIdentifier(mAct, "mr_ysdk_shape_white_fill");
        //逐个遍历 改变选项颜色
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            //遍历到的View对象
            View childview = linearLayout.getChildAt(i);
            //判断为选中项
            if ((int) childview.getTag() == j) {
                // Exactly one card is highlighted when j is a valid position; a j matching no tag
                // leaves every card on the plain background.
                childview.setBackgroundResource(sel_bg);
            } else {
                childview.setBackgroundResource(no_bg);
            }
        }
    }

    /**
     * Package-private and filled only in initView; it stays null until then.
     */
    List<MrUserInfoDbHelper.AccountInfoEntity> accountEntities;

    /**
     * Display data for one card: the username and its formatted role lines. getRoleInfoList
     * returns the live list, which initView fills in place.
     */
    public static class ItemInfo {
        private String username;
        private List<String> roleInfoList;

        public ItemInfo(String username) {
            this.username = username;
            this.roleInfoList = new ArrayList<>();
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public List<String> getRoleInfoList() {
            return roleInfoList;
        }

        public void setRoleInfoList(List<String> roleInfoList) {
            this.roleInfoList = roleInfoList;
        }

    }

}
