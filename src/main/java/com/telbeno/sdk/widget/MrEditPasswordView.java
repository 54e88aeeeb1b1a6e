/*
 * A password field built from an inflated layout: a left icon, an EditText, a warning row and a
 * check box that switches the text between hidden and plain. init finds the views and reads the
 * custom attributes image, hint, warning, imagevisibility and hideviewvisibility by name. display
 * then applies a State's text, focus and error resource name. Focus changes are forwarded to an
 * MrEditTextView listener with this widget as the source. The field starts hidden with the check
 * box unchecked.
 */
package com.telbeno.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbeno.sdk.utils.ResourceUtil;

/**
 * 密码输入框: like MrEditTextView, with a toggle on the right that shows or hides the password.
 */
public class MrEditPasswordView extends LinearLayout implements View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {
    private ImageView mEtImg;
    private EditText mEt;
    private TextView mEtWarningTv;
    private RelativeLayout mEtWarningLayout;
    private CheckBox mHideView;
    private MrEditTextView.OnEtFocusChangeListener mOnEtFocusChangeListener;
    /**
     * The construction context, which display uses to turn error resource names into text.
     */
    private Context mCtx;

    public MrEditPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //加载View
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutIdentifier(context, "telbeno_edit_password"), this, true);

        //加载Id
        int et_img_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_img");
        int et_id = ResourceUtil.getIdIdentifier(context, "telbeno_et");
        int warning_textview_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_warning_tv");
        int warning_layout_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_warning_layout");
        int hide_view_id = ResourceUtil.getIdIdentifier(context, "telbeno_edit_password_hide_view");

        //输入框左侧的Icon
        mEtImg = view.findViewById(et_img_id);

        //EditText, 默认隐藏密码
        mEt = view.findViewById(et_id);
        // Starts as a hidden password. This must match the unchecked toggle set below, because
        // onCheckedChanged runs only on a change.
        mEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEt.setOnFocusChangeListener(this);
        //警告TextView
        mEtWarningTv = view.findViewById(warning_textview_id);
        //警告总布局
        mEtWarningLayout = view.findViewById(warning_layout_id);
        // INVISIBLE rather than GONE, so the row keeps its space and the layout does not shift
        // when a warning appears.
        mEtWarningLayout.setVisibility(View.INVISIBLE);
        //显示/隐藏密码按钮, 选中时显示密码
        mHideView = view.findViewById(hide_view_id);
        mHideView.setChecked(false);
        mHideView.setOnCheckedChangeListener(this);

        //设置左侧的Icon
        Drawable img = ResourceUtil.getAttr(context, attrs, "image", Drawable.class, null);
        // Attributes are read by name through ResourceUtil with a default. A missing image leaves
        // the layout's own drawable, and an empty hint or warning leaves the existing text.
        if (img != null) {
            mEtImg.setImageDrawable(img);
        }

        //设置HintText
        String hint = ResourceUtil.getAttr(context, attrs, "hint", String.class, "");
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        //警告
        String warningStr = ResourceUtil.getAttr(context, attrs, "warning", String.class, "");
        if (!TextUtils.isEmpty(warningStr)) {
            mEtWarningTv.setText(warningStr);
        }

        //是否显示Image
        boolean imgvisibility = ResourceUtil.getAttr(context, attrs, "imagevisibility", Boolean.class, true);
        // Both visibility attributes default to true, so the icon and the toggle show unless the
        // XML turns them off.
        if (imgvisibility) {
            mEtImg.setVisibility(VISIBLE);
        } else {
            mEtImg.setVisibility(GONE);
        }

        //是否显示 显示/隐藏密码按钮
        boolean hideviewvisibility = ResourceUtil.getAttr(context, attrs, "hideviewvisibility", Boolean.class, true);
        if (hideviewvisibility) {
            mHideView.setVisibility(VISIBLE);
        } else {
            mHideView.setVisibility(GONE);
        }
    }

    private void setHint(String hint) {
        SpannableString ss = new SpannableString(hint);
        // The hint gets its own 13 dp size span (the true flag means dip) and a fixed grey,
        // independent of the EditText's text size and colour.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
        ss.setSpan(sizeSpan, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEt.setHint(new SpannedString(ss));
        mEt.setHintTextColor(Color.rgb(106, 104, 104));
    }

    public void display(State state) {
        // Replaces the text. With focus requested, the cursor also moves to the end, so 6
        // characters of content put the selection at 6.
        mEt.setText(state.getContent());

        if (state.getHasFocus()) {
            mEt.requestFocus();
            mEt.setSelection(mEt.length());
        }

        // Both none and the empty string hide the warning. Any other value is taken as a string
        // resource name, not as text, and is looked up before being shown.
        if ("none".equals(state.getErrContent())) {
            mEtWarningLayout.setVisibility(View.INVISIBLE);
        } else if ("".equals(state.getErrContent())) {
            mEtWarningLayout.setVisibility(View.INVISIBLE);
        } else {
            String warningText = mCtx.getString(ResourceUtil.getStringIdentifier(mCtx, state.getErrContent()));
            mEtWarningLayout.setVisibility(View.VISIBLE);
            mEtWarningTv.setText(warningText);
        }
    }

    public String getInputText() {
        return mEt.getText().toString();
    }

    public void setInputText(String text) {
        mEt.setText(text);
    }

    public void setOnEtFocusChangeListener(MrEditTextView.OnEtFocusChangeListener onEtFocusChangeListener) {
        mOnEtFocusChangeListener = onEtFocusChangeListener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Reports this whole widget, not the inner EditText, so a listener shared with
        // MrEditTextView can tell fields apart by the view it receives.
        if (mOnEtFocusChangeListener != null) {
            mOnEtFocusChangeListener.onEtFocusChange(this, hasFocus);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The end of the selection is saved before the input type changes. It is clamped to the
        // text length on restore: 5 stays 5 in 8 characters, and -1 (no selection) becomes 0.
        int selection = mEt.getSelectionEnd();
        if (isChecked) {
            mEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        //切换输入类型后光标保持原位置
        mEt.setSelection(Math.max(0, Math.min(selection, mEt.length())));
    }

    /**
     * The same state as MrEditTextView's: content, focus and error text ("none" for no error).
     */
    public static class State extends MrEditTextView.State {
    }
}
