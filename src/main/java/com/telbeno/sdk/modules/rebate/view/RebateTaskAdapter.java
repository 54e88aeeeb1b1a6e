/*
 * Fills one list row per JSONObject task. getView takes the item at the position, and
 * getRebateTaskItem inflates the row layout passed to the constructor, then sets the reward, the
 * description and the status button from the object's fields.
 */
package com.telbeno.sdk.modules.rebate.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbeno.sdk.utils.ResourceUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 返利适配器， 为每项添加数据
 */
public class RebateTaskAdapter extends ArrayAdapter<JSONObject> {

    private final int resourceId;
    private Context mCtx;

    public RebateTaskAdapter(@NonNull Context context, int resource, List<JSONObject> objects) {
        super(context, resource, objects);
        mCtx = context;
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from resourceId; convertView is not read.
        JSONObject taskEntity = getItem(position);
        return getRebateTaskItem(taskEntity);
    }

    private View getRebateTaskItem(JSONObject rebateTask) {
        View itemView = ResourceUtil.inflateById(mCtx, resourceId);

        // optString returns an empty string for a missing key, so a task without a reward shows
        // just "+", while "5" shows "+5".
        String reward = rebateTask.optString("reward");
        TextView rebateMoney = ResourceUtil.findViewByName(itemView, "h_item_rebate_money");
        rebateMoney.setText("+"+reward);

        String desc = rebateTask.optString("desc");
        TextView rebateDesc = ResourceUtil.findViewByName(itemView, "h_item_rebate_condition_desc");
        rebateDesc.setText(desc);

        TextView rebateBtn = ResourceUtil.findViewByName(itemView, "h_item_rebate_btn");
        int status = rebateTask.optInt("status");

        // Enabled state and black text are set first, so a status other than 0, 1 or 2 keeps an
        // enabled black button with the layout's own label. optInt returns 0 for a missing key, so
        // a task without a status shows as 可领取 in red.
        rebateBtn.setEnabled(true);
        rebateBtn.setTextColor(Color.BLACK);
        if (status == 0) {
            rebateBtn.setText("可领取");
            rebateBtn.setTextColor(Color.RED);
        } else if (status == 1) {
            rebateBtn.setText("已完成");
            rebateBtn.setEnabled(false);
            rebateBtn.setTextColor(Color.BLACK);
        } else if (status == 2) {
            rebateBtn.setText("未完成");
            rebateBtn.setTextColor(Color.GRAY);
        }
        return itemView;
    }

}
