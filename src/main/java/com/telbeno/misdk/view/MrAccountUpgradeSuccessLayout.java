/*
 * Shows the upgrade-success page of the dialog, which has a single enter-game button. Pressing it
 * gathers every uid stored in the local account database into one comma-separated string and
 * submits it through an up-bind request task. It then cancels the dialog. The task is started
 * before the cancel callback.
 */
package com.telbeno.misdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telbeno.misdk.dialog.YsdkAccountUpgradeDialog;
import com.telbeno.misdk.entity.RequestUpBindData;
import com.telbeno.misdk.model.MrUpBindModel;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.utils.ResourceUtil;

import java.util.List;

public class MrAccountUpgradeSuccessLayout implements View.OnClickListener {
    private Activity mAct;
    private YsdkAccountUpgradeDialog ysdkAccountUpgradeDialog;
    private View layoutView;
    private int layout_id;

    private int enter_game_btn_id;
    private Button enterGameBtn;

    public MrAccountUpgradeSuccessLayout(Activity activity, YsdkAccountUpgradeDialog openDialog){
        this.mAct = activity;
        this.ysdkAccountUpgradeDialog = openDialog;
    }

    /**
     * Resource ids are resolved by name once and cached, with 0 meaning unresolved; each call
     * re-inflates the page and replaces the dialog content.
     */
    public void init(){
        if (layout_id == 0){
            layout_id = ResourceUtil.getLayoutIdentifier(mAct,"mr_ysdk_account_upgrade_success");
        }
        layoutView = LayoutInflater.from(mAct).inflate(layout_id,null);
        ysdkAccountUpgradeDialog.setContentView(layoutView);

        if (enter_game_btn_id == 0){
            enter_game_btn_id = ResourceUtil.getIdIdentifier(mAct,"enter_game_btn");
        }
        enterGameBtn = layoutView.findViewById(enter_game_btn_id);
        enterGameBtn.setOnClickListener(this);
    }

    private void doUpBindData(){
        MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(mAct);
        List<MrUserInfoDbHelper.AccountInfoEntity> accountEntities = dbHelper.getAllAccountInfo();
        // Every uid is followed by a comma, including the last: uids 11 and 22 give "11,22,", and
        // an empty database gives an empty string.
        StringBuilder uids = new StringBuilder();

        for (int i=0;i<accountEntities.size();i++){
            uids.append(accountEntities.get(i).getUid());
            uids.append(',');
        }

        RequestUpBindData upBindData = new RequestUpBindData(mAct,uids.toString());

        MrUpBindModel upBindModel = new MrUpBindModel(null,upBindData);
        upBindModel.executeTask();
    }

    @Override
    public void onClick(View v) {
        // The identity check ignores clicks from any other view, even though this object is the
        // listener.
        if (enterGameBtn == v){
            doUpBindData();
            ysdkAccountUpgradeDialog.callbackOnCancel();
        }
    }
}
