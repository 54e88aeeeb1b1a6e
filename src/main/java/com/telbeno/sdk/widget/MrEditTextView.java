/*
 * Provides the same icon, EditText and warning row as MrEditSpinnerView, inflated from the
 * telbeno_custom_edittext layout, with an optional button in place of the drop-down list. Clicks
 * on that button go to OnEtClickListener, and focus changes of the EditText go to
 * OnEtFocusChangeListener, both with this view as the source. Error text given to displayError or
 * display(State) is a string resource name resolved through mCtx. Unlike the spinner version,
 * display(State) always rewrites the text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbeno.sdk.utils.ResourceUtil;

public class MrEditTextView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {
    private ImageView mEtImg;
    private EditText mEt;
    private TextView mEtWarningTv;
    private RelativeLayout mEtWarningLayout;
    private Button mEtCodeBtn;
    private OnEtFocusChangeListener mOnEtFocusChangeListener;
    private OnEtClickListener mOnEtClickListener;
    private Context mCtx;

    public MrEditTextView(Context context) {
        this(context, null);
    }

    /**
     * The context is kept in mCtx so displayError and display can resolve string resources later.
     */
    public MrEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init(context, attrs);
    }

    /**
     * Inflating with this view as root and attachToRoot true makes the returned view this
     * LinearLayout, so the findViewById calls below search its new children.
     */
    private void init(Context context, AttributeSet attrs) {
        //加载View
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutIdentifier(context, "telbeno_custom_edittext"), this, true);

        //加载Id
        int et_img_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_img");
        int et_id = ResourceUtil.getIdIdentifier(context, "telbeno_et");
        int warning_textview_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_warning_tv");
        int warning_layout_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_warning_layout");
        int et_code_btn_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_code_btn");

        //输入框左侧的Icon
        mEtImg = view.findViewById(et_img_id);

        //EditText
        mEt = view.findViewById(et_id);
        mEt.setOnFocusChangeListener(this);
        //警告TextView
        mEtWarningTv = view.findViewById(warning_textview_id);
        //警告总布局
        mEtWarningLayout = view.findViewById(warning_layout_id);
        //获取验证码按钮
        mEtCodeBtn = view.findViewById(et_code_btn_id);
        // Only the button is registered for clicks, which is why onClick forwards without checking
        // the source view.
        mEtCodeBtn.setOnClickListener(this);
        // INVISIBLE keeps the warning row's space reserved, so a later warning does not move the
        // views around it.
        mEtWarningLayout.setVisibility(View.INVISIBLE);

        //设置左侧的Icon
        Drawable img = ResourceUtil.getAttr(context, attrs, "image", Drawable.class, null);
        if (img != null) {
            mEtImg.setImageDrawable(img);
        }

        //设置输入框的输入类型
        String inputType = ResourceUtil.getAttr(context, attrs, "inputType", String.class, "");
        // Besides the spinner's three values, "text" selects plain text; any other value keeps the
        // type from the layout, and "password" masks the characters.
        if ("phone".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("password".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("number".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("text".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        //设置HintText
        String hint = ResourceUtil.getAttr(context, attrs, "hint", String.class, "");
        // An empty hint attribute leaves the layout's own hint in place.
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        //警告
        String warningStr = ResourceUtil.getAttr(context, attrs, "warning", String.class, "");
        if (!TextUtils.isEmpty(warningStr)) {
            // This text stays hidden until displayWarningLayout(true); displayError and display
            // replace it with resource text.
            mEtWarningTv.setText(warningStr);
        }

        //是否显示Image
        boolean imgvisibility = ResourceUtil.getAttr(context, attrs, "imagevisibility", Boolean.class, true);
        if (imgvisibility) {
            mEtImg.setVisibility(VISIBLE);
        } else {
            mEtImg.setVisibility(GONE);
        }

        //是否显示获取验证码按钮
        boolean buttonvisibility = ResourceUtil.getAttr(context, attrs, "buttonvisibility", Boolean.class, false);
        // The button defaults to hidden and is shown only when buttonvisibility is true; GONE
        // removes its space from the row.
        if (buttonvisibility) {
            mEtCodeBtn.setVisibility(VISIBLE);
        } else {
            mEtCodeBtn.setVisibility(GONE);
        }
    }

    /**
     * The hint is drawn at 13dip in a fixed grey, whatever the EditText's own text size is.
     */
    private void setHint(String hint) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
        ss.setSpan(sizeSpan, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEt.setHint(new SpannedString(ss));
        mEt.setHintTextColor(Color.rgb(106, 104, 104));
    }

    public void displayWarningLayout(boolean isDisplay) {
        if (isDisplay) {
            mEtWarningLayout.setVisibility(VISIBLE);
        } else {
            mEtWarningLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * errMess is a string resource name; null or empty hides the row, and the argument is returned
     * unchanged.
     */
    public String displayError(String errMess) {
        if (TextUtils.isEmpty(errMess)) {
            mEtWarningLayout.setVisibility(View.INVISIBLE);
        } else {
            String warningText = mCtx.getString(ResourceUtil.getStringIdentifier(mCtx, errMess));
            mEtWarningLayout.setVisibility(View.VISIBLE);
            mEtWarningTv.setText(warningText);
        }

        return errMess;
    }

    public void display(State state) {
        // The text is replaced on every call, even when it is already equal, so attached
        // TextWatchers see a change each time.
        mEt.setText(state.getContent());

        if (state.getHasFocus()) {
            mEt.requestFocus();
            mEt.setSelection(mEt.length());
        }

        // "none" (the State default) and "" both hide the warning; any other value must name an
        // existing string resource.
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

    public void setOnEtFocusChangeListener(OnEtFocusChangeListener onEtFocusChangeListener) {
        mOnEtFocusChangeListener = onEtFocusChangeListener;
    }

    public void setOnEtClickListener(OnEtClickListener onEtClickListener) {
        mOnEtClickListener = onEtClickListener;
    }

    public void setBtnText(String btnText) {
        mEtCodeBtn.setText(btnText);
    }

    /**
     * A disabled button receives no clicks, so OnEtClickListener is not called until it is enabled
     * again.
     */
    public void setBtnEnabled(boolean enabled) {
        mEtCodeBtn.setEnabled(enabled);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Forwards this compound view rather than the inner EditText, so one listener can serve
        // several fields.
        if (mOnEtFocusChangeListener != null) {
            mOnEtFocusChangeListener.onEtFocusChange(this, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnEtClickListener != null) {
            mOnEtClickListener.onEtClick(this);
        }
    }

    /**
     * Snapshot applied by display: the text, whether to take focus, and an error resource name
     * whose default "none" means no error.
     */
    public static class State {
        private boolean hasFocus;
        private String content;
        private String errContent = "none"; //"none"表示无错误

        public void setHasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setErrContent(String errContent) {
            this.errContent = errContent;
        }

        public boolean getHasFocus() {
            return this.hasFocus;
        }

        public String getContent() {
            return this.content;
        }

        public String getErrContent() {
            return this.errContent;
        }
    }

    public interface OnEtFocusChangeListener {
        void onEtFocusChange(View view, boolean hasFocus);
    }

    public interface OnEtClickListener {
        void onEtClick(View view);
    }
}
