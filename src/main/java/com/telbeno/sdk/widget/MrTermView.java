/*
 * An agreement control made of a tappable check area and a text label, both taken from an inflated
 * layout by name. The check area's state is shown by swapping between two images. Taps on either
 * view reach onClick, which either toggles the state and reports it or only reports a label tap,
 * to one optional OnClickTermListener. setChecked is the single place that keeps the field and the
 * visible image in step.
 */
package com.telbeno.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbeno.sdk.utils.ResourceUtil;

public class MrTermView extends RelativeLayout implements View.OnClickListener{
    private RelativeLayout mCheckLayout;
    private ImageView mCheckImg;
    private ImageView mCheckedImg;
    private TextView mTermTv;

    /**
     * Starts true, so init shows the checked image to match; changing this default also means
     * changing those two visibility calls.
     */
    private boolean mIsChecked = true;

    private OnClickTermListener mOnClickTermListener;

    public MrTermView(Context context) {
        this(context, null);
    }

    public MrTermView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        // Inflating with this as parent and attach set to true places the layout's views inside
        // this RelativeLayout before the lookups below run.
        View root = LayoutInflater.from(ctx).inflate(ResourceUtil.getLayoutIdentifier(ctx,"telbeno_custom_term"),this,true);
        int checkLayoutId = ResourceUtil.getIdIdentifier(ctx,"telbeno_term_check_layout");
        int checkImgId = ResourceUtil.getIdIdentifier(ctx,"telbeno_term_check_img");
        int checkedImgId = ResourceUtil.getIdIdentifier(ctx,"telbeno_term_checked_img");
        int termTvId = ResourceUtil.getIdIdentifier(ctx,"telbeno_term_tv");

        mCheckLayout = root.findViewById(checkLayoutId);
        mCheckImg = root.findViewById(checkImgId);
        mCheckedImg = root.findViewById(checkedImgId);
        mTermTv = root.findViewById(termTvId);

        mCheckImg.setVisibility(GONE);
        mCheckedImg.setVisibility(VISIBLE);

        mCheckLayout.setOnClickListener(this);
        mTermTv.setOnClickListener(this);
    }

    /**
     * 设置点击协议回调监听
     *
     * @param listener listener
     */
    public void setOnClickTermListener(OnClickTermListener listener){
        mOnClickTermListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the check area changes state, and the listener then gets the new value, so a tap
        // while checked sends false.
        if(mCheckLayout == v){
            setChecked(!isChecked());
            if(mOnClickTermListener != null){
                mOnClickTermListener.onChecked(this,isChecked());
            }
        }else if(mTermTv ==v){
            if(mOnClickTermListener != null){
                mOnClickTermListener.onClickTerm(this);
            }
        }
    }

    /**
     * 返回勾选协议状态
     *
     * @return boolean
     */
    public boolean isChecked(){
        return mIsChecked;
    }

    /**
     * 设置勾选状态
     *
     * @param isChecked isChecked
     */
    public void setChecked(boolean isChecked){
        // Exactly one of the two images is visible after each call. The listener is not called
        // here, so a state set from code is never reported.
        if(isChecked){
            mCheckImg.setVisibility(GONE);
            mCheckedImg.setVisibility(VISIBLE);
        }else{
            mCheckImg.setVisibility(VISIBLE);
            mCheckedImg.setVisibility(GONE);
        }
        mIsChecked = isChecked;
    }

    public interface OnClickTermListener{
        void onClickTerm(View view);
        void onChecked(View view, boolean isChecked);
    }
}
