/*
 * Treats the MrPayIconView children of one ViewGroup as a single-choice group: reset checks the
 * icon whose paytype matches and unchecks the rest, and getCheckedPaytype reports the first
 * checked one.
 */
package com.telbeno.sdk.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telbeno.sdk.widget.MrPayIconView;

import java.util.ArrayList;

public class MrPayIconViewCheckUtil {

    private ViewGroup viewGroup;
    private ArrayList<MrPayIconView> payIconViews;

    public MrPayIconViewCheckUtil(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        initPayIconViews();
    }

    private void initPayIconViews() {
        payIconViews = new ArrayList<MrPayIconView>();

        // Only direct children present at construction are collected; nested icons and views added
        // later are not tracked.
        int vCount = viewGroup.getChildCount();
        for (int i = 0; i < vCount; i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof MrPayIconView) {
                payIconViews.add((MrPayIconView) v);
            }
        }
    }

    public void reset(String paytype) {
        // An empty paytype leaves every icon as it is, instead of unchecking all of them.
        if (payIconViews != null && !TextUtils.isEmpty(paytype)) {
            for (int i = 0; i < payIconViews.size(); i++) {
                MrPayIconView v = payIconViews.get(i);
                v.setChecked(paytype.equals(v.getPaytype()));
            }
        }
    }

    public String getCheckedPaytype() {
        if (payIconViews != null) {
            for (int i = 0; i < payIconViews.size(); i++) {
                MrPayIconView v = payIconViews.get(i);
                if (v.isChecked()) {
                    return v.getPaytype();
                }
            }
        }

        // "" means no tracked icon is checked.
        return "";
    }
}
