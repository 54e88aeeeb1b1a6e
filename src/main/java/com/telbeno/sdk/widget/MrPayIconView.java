/*
 * Shows one selectable payment option, made of an icon, a description and a check mark inflated
 * from the telbeno_pay_icon layout. The checked state is not stored in a field; it is read back
 * from the check mark's visibility. mPaytype is a tag that callers set and read. A click anywhere
 * on the view reports it to OnIconClickListener and does not toggle the check mark itself.
 */
package com.telbeno.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbeno.sdk.utils.ResourceUtil;

public class MrPayIconView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIconImg;
    private TextView mIconDescTv;
    private ImageView mIconCheckedImg;
    private OnIconClickListener mOnIconClickListener;

    private String mPaytype;

    public MrPayIconView(Context context) {
        this(context, null);
    }

    public MrPayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutIdentifier(context, "telbeno_pay_icon"), this, true);
        // The inflated root is this view, because attachToRoot is true, so the whole option area
        // is clickable.
        view.setOnClickListener(this);

        int payIconImg_id = ResourceUtil.getIdIdentifier(context, "telbeno_pay_icon_iv");
        int payIconDesc_id = ResourceUtil.getIdIdentifier(context, "telbeno_pay_icon_desc_tv");
        int payIconChecked_id = ResourceUtil.getIdIdentifier(context, "telbeno_pay_icon_checked_iv");
        mIconImg = view.findViewById(payIconImg_id);
        mIconDescTv = view.findViewById(payIconDesc_id);
        mIconCheckedImg = view.findViewById(payIconChecked_id);
        // Every option starts unchecked until setChecked(true) is called.
        mIconCheckedImg.setVisibility(GONE);

        //设置支付图标
        Drawable icon = ResourceUtil.getAttr(context, attrs, "pay_icon", Drawable.class, null);
        if (icon != null) {
            mIconImg.setImageDrawable(icon);
        }

        // The default is null; TextUtils.isEmpty accepts null, so a missing attribute keeps the
        // layout's text.
        String iconDesc = ResourceUtil.getAttr(context, attrs, "pay_icon_desc", String.class, null);
        if (!TextUtils.isEmpty(iconDesc)) {
            mIconDescTv.setText(iconDesc);
        }
    }

    public String getPaytype() {
        return mPaytype;
    }

    public void setPaytype(String paytype) {
        mPaytype = paytype;
    }

    public void setChecked(boolean checked) {
        if (checked) {
            mIconCheckedImg.setVisibility(VISIBLE);
        } else {
            mIconCheckedImg.setVisibility(GONE);
        }
    }

    public boolean isChecked() {
        // Derived from the check mark's visibility, so it agrees with the last setChecked call.
        return mIconCheckedImg.getVisibility() == VISIBLE;
    }

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.mOnIconClickListener = onIconClickListener;
    }

    @Override
    public void onClick(View view) {

        // The click only reports this view; the listener has to call setChecked on the options
        // itself.
        if (mOnIconClickListener != null) {
            mOnIconClickListener.onIconClick(this);
        }
    }

    public interface OnIconClickListener {
        void onIconClick(View view);
    }
}
