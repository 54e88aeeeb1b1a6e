/*
 * A row showing a leading image, a partly masked text and an optional button, built from a named
 * layout and styled from XML attributes read through ResourceUtil. setContentText keeps the full
 * string but displays only its first two characters and its tenth and eleventh characters, with
 * seven stars between them. Only the button has a click listener, and each of its taps is
 * forwarded with this view to one optional OnEtClickListener. setBtnText and setBtnEnabled let
 * callers change that button after construction.
 */
package com.telbeno.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbeno.sdk.utils.ResourceUtil;

public class MrTextView extends LinearLayout implements View.OnClickListener {

    private ImageView mEtImg;
    private TextView mTv;
    private Button mEtCodeBtn;
    private View mBackground;
    private MrEditTextView.OnEtClickListener mOnEtClickListener;
    private Context mCtx;
    private String content;

    public MrTextView(Context context) {
        this(context,null);
    }

    public MrTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init(context,attrs);
    }

    private void init(Context ctx, AttributeSet attr) {
        View root = LayoutInflater.from(ctx).inflate(ResourceUtil.getLayoutIdentifier(ctx, "telbeno_custom_text"), this, true);
        root.setBackgroundColor(Color.TRANSPARENT);

        int etImgId = ResourceUtil.getIdIdentifier(ctx,"telbeno_et_img");
        int tvId = ResourceUtil.getIdIdentifier(ctx,"telbeno_tv");
        int btnId = ResourceUtil.getIdIdentifier(ctx,"telbeno_et_code_btn");
        int backgroundId = ResourceUtil.getIdIdentifier(ctx,"telbeno_background_color");

        mEtImg = root.findViewById(etImgId);
        mTv = root.findViewById(tvId);
        mEtCodeBtn = root.findViewById(btnId);
        mBackground = root.findViewById(backgroundId);
        mEtCodeBtn.setOnClickListener(this);

        // The image attribute has a null fallback, so the layout's own drawable stays unless the
        // XML supplies one.
        Drawable image = ResourceUtil.getAttr(ctx,attr,"image",Drawable.class,null);
        if(image != null){
            mEtImg.setImageDrawable(image);
        }

        /** 根据配置决定验证码按钮是否展示*/
        boolean buttonVisibility = ResourceUtil.getAttr(ctx,attr,"buttonvisibility",Boolean.class,false);
        // false is passed as the fallback, so the button stays hidden, taking no space, unless the
        // attribute turns it on.
        mEtCodeBtn.setVisibility(buttonVisibility ? VISIBLE : GONE);

        /** 整个输入框的背景颜色，默认为全透明的白色 */
        int backgroundColor = ResourceUtil.getAttr(ctx,attr,"backgroundcolor",Integer.class,0xFFFFFF);
        // As an ARGB int, 0xFFFFFF has a zero alpha byte, which is why the fallback draws nothing.
        mBackground.setBackgroundColor(backgroundColor);
    }

    /**
     * 设置editText 点击回调监听
      * @param listener listener
     */
    public void setOnEtClickListener(MrEditTextView.OnEtClickListener listener) {
        mOnEtClickListener = listener;
    }

    public void setContentText(String tvcontent) {
        content = tvcontent;
        // The text needs at least 11 characters, or substring throws, and a null text throws as
        // well. For "abcdefghijk" the row shows "ab*******jk", and any characters after the
        // eleventh are not shown.
        String substringBefore = tvcontent.substring(0, 2);
        String substringAfter = tvcontent.substring(9, 11);
        StringBuilder sb = new StringBuilder();
        sb.append(substringBefore);
        sb.append("*******");
        sb.append(substringAfter);
        mTv.setText(sb.toString());
    }

    public String getContentText() {
        return content;
    }

    public void setBtnText(String btnText) {
        mEtCodeBtn.setText(btnText);
    }

    public void setBtnEnabled(boolean enabled){
        mEtCodeBtn.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // v is not checked because the button is the only view given this listener.
        if (mOnEtClickListener != null) {
            mOnEtClickListener.onEtClick(this);
        }
    }
}
