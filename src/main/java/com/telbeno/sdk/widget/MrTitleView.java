/*
 * A title bar with back and close images and a centred title item, built from a named layout and
 * configured from XML attributes read through ResourceUtil. A flag from DataCacheHandler chooses
 * the centre item once, at construction. That item is either a logo, taken from an attribute or
 * inflated from a default layout, or a plain black text. Taps on the back and close images go to
 * two separate optional listeners, each set on its own.
 */
package com.telbeno.sdk.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.ResourceUtil;

public class MrTitleView extends RelativeLayout implements View.OnClickListener{
    private ImageView mBackImg;
    private ImageView mCloseImg;

    private OnCloseListener mOnCloseListener;
    private OnBackListener mOnBackListener;

    public MrTitleView(Context context) {
        this(context, null);
    }

    public MrTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        View root = LayoutInflater.from(ctx).inflate(ResourceUtil.getLayoutIdentifier(ctx,"telbeno_custom_title"),this,true);
        int backImgId = ResourceUtil.getIdIdentifier(ctx,"telbeno_title_back_img");
        int closeImgId = ResourceUtil.getIdIdentifier(ctx,"telbeno_title_close_img");

        mBackImg = root.findViewById(backImgId);
        mCloseImg = root.findViewById(closeImgId);

        mBackImg.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);

        Resources.Theme theme = ctx.getTheme();
        int[] customEditAttrIdentifiers = ResourceUtil.getCustomEditAttrIdentifiers(ctx);
        // The TypedArray is recycled in the finally block, so it is released even if reading an
        // attribute throws.
        TypedArray arr = theme.obtainStyledAttributes(attrs, customEditAttrIdentifiers, 0, 0);
        try {
            /** 后退按钮的视图控制，默认展示*/
            boolean backVisibility = ResourceUtil.getAttr(ctx,attrs,"backvisibility",Boolean.class,true);
            mBackImg.setVisibility(backVisibility ? VISIBLE : GONE);

            /** 关闭按钮的视图控制，默认展示*/
            boolean closeVisibility = ResourceUtil.getAttr(ctx,attrs,"closevisibility",Boolean.class,true);
            mCloseImg.setVisibility(closeVisibility ? VISIBLE : GONE);

            // The flag is read only here, so changing it later does not swap a title that already
            // exists.
            if (!DataCacheHandler.isHideSubject()) {
            /** 自定义布局的logo*/
                View logoView = ResourceUtil.getAttr(ctx,attrs,"title_logo_layout",View.class,null);
                if(logoView == null){
                    int logoId = ResourceUtil.getLayoutIdentifier(ctx,"telbeno_title_logo_iv");
                    // Inflated with a null parent so it is not attached yet; it is added below
                    // with its own centring params.
                    logoView = LayoutInflater.from(ctx).inflate(logoId,null);
                }

                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // -1 is the value of RelativeLayout.TRUE, which turns the centring rule on.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                // Added after the inflated layout, so the centre item is the last child and draws
                // over any children it overlaps.
                addView(logoView, params);
            } else {
                TextView textView = new TextView(ctx);
                textView.setText("登录");
                // With a single argument, setTextSize takes scaled pixels.
                textView.setTextSize(20);//sp
                textView.setTextColor(Color.BLACK);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                addView(textView, params);
            }
        }finally {
            arr.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, and a tap with no listener set does nothing.
        if (mBackImg == v) {
            if (mOnBackListener != null) {
                mOnBackListener.onBack();
            }
        } else if(mCloseImg == v){
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
        }
    }

    /**
     * 设置自定义界面的close按钮及监听
     *
     * @param listener listener
     */
    public void setOnCloseListener(OnCloseListener listener){
        mOnCloseListener = listener;
    }

    /**
     * 设置自定义界面的返回按钮及监听
     *
     * @param listener listener
     */
    public void setOnBackListener(OnBackListener listener){
        mOnBackListener = listener;
    }

    public interface OnCloseListener{
        void onClose();
    }

    public interface OnBackListener{
        void onBack();
    }
}
