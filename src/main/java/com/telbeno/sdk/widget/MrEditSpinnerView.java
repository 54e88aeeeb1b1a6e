/*
 * Provides an input row with an icon, an EditText, a drop-down button and a warning line, all
 * inflated from the telbeno_edit_spinner layout and set up from XML attributes read through
 * ResourceUtil. Tapping the drop-down button reads every stored account through MrUserInfoDbHelper
 * and lists the usernames in a PopupWindow under the input row. Choosing one fills the EditText
 * and hands the password stored for that username to OnDropListItemClick. Error text given to
 * display(State) or displayError is the name of a string resource, not the text itself. Focus
 * changes of the inner EditText are forwarded with this view as the source.
 */
package com.telbeno.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MrEditSpinnerView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener{
    private ImageView mEtImg;
    private EditText mEt;
    private TextView mEtWarningTv;
    private RelativeLayout mEtWarningLayout;
    /**
     * Typed as MrEditTextView's listener interface, so one handler can be attached to either
     * widget; it receives this compound view, not the inner EditText.
     */
    private MrEditTextView.OnEtFocusChangeListener mOnEtFocusChangeListener;
    private Context mCtx;
    private ImageView mEtDropListDownBtn;
    /**
     * Must be set before the drop list is used, because the item click calls it without a null
     * check; it receives the stored password, not the username.
     */
    private OnDropListItemClick mOnDropListItemClick;
    private LinearLayout mInputLinearLayout;

    public void setOnDropListItemClick(OnDropListItemClick onDropListItemClick) {
        this.mOnDropListItemClick = onDropListItemClick;
    }

    public MrEditSpinnerView(Context context) {
        this(context, null);
    }

    /**
     * The context is kept in mCtx because displayError and display resolve string resources
     * through it, and showDropList builds the database helper, popup and list with it.
     */
    public MrEditSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCtx = context;
        init(context, attrs);
    }

    /**
     * The layout is inflated with this view as root and attachToRoot true, so the returned view is
     * this LinearLayout and every findViewById below searches its new children.
     */
    private void init(Context context, AttributeSet attrs) {
        //加载View
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutIdentifier(context, "telbeno_edit_spinner"), this, true);

        //加载Id
        int et_img_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_img");
        int et_id = ResourceUtil.getIdIdentifier(context, "telbeno_et");
        int warning_textview_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_warning_tv");
        int warning_layout_id = ResourceUtil.getIdIdentifier(context, "telbeno_et_warning_layout");
        int et_drop_list_down_btn_id = ResourceUtil.getIdIdentifier(context,"drop_list_down_iv");

        //输入框布局
        mInputLinearLayout = view.findViewById(ResourceUtil.getIdIdentifier(context,"input_linearlayout"));
        //输入框左侧的Icon
        mEtImg = view.findViewById(et_img_id);

        //EditText
        mEt = view.findViewById(et_id);
        // Only the inner EditText reports focus here; onFocusChange passes the change on to
        // mOnEtFocusChangeListener.
        mEt.setOnFocusChangeListener(this);
        //警告TextView
        mEtWarningTv = view.findViewById(warning_textview_id);
        //下拉List视图
        mEtDropListDownBtn = view.findViewById(et_drop_list_down_btn_id);
        // The drop-down button is the only view given this click listener, yet onClick still
        // compares the source before opening the list.
        mEtDropListDownBtn.setOnClickListener(this);
        //警告总布局
        mEtWarningLayout = view.findViewById(warning_layout_id);
        // INVISIBLE rather than GONE keeps the warning row's space reserved, so showing a warning
        // later does not move the views around it.
        mEtWarningLayout.setVisibility(View.INVISIBLE);

        //设置左侧的Icon
        Drawable img = ResourceUtil.getAttr(context, attrs, "image", Drawable.class, null);
        if (img != null) {
            mEtImg.setImageDrawable(img);
        }

        //设置输入框的输入类型
        String inputType = ResourceUtil.getAttr(context, attrs, "inputType", String.class, "");
        // Only "phone", "password" and "number" change the input type; any other value, including
        // the empty default, keeps the type set in the layout. The password case combines the text
        // class with the password variation so the characters are masked.
        if ("phone".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("password".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("number".equals(inputType)) {
            mEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        //设置HintText
        String hint = ResourceUtil.getAttr(context, attrs, "hint", String.class, "");
        // An empty or missing hint attribute leaves whatever hint the layout already defines.
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }

        //警告
        String warningStr = ResourceUtil.getAttr(context, attrs, "warning", String.class, "");
        // The preset warning text stays hidden until displayWarningLayout(true) is called;
        // displayError and display overwrite it with resource text.
        if (!TextUtils.isEmpty(warningStr)) {
            mEtWarningTv.setText(warningStr);
        }

        //是否显示Image
        boolean imgvisibility = ResourceUtil.getAttr(context, attrs, "imagevisibility", Boolean.class, true);
        // The attribute defaults to true, so the icon is hidden only when it is explicitly false,
        // and then with GONE so it takes no space.
        if (imgvisibility) {
            mEtImg.setVisibility(VISIBLE);
        } else {
            mEtImg.setVisibility(GONE);
        }
    }

    /**
     * The whole hint gets a 13dip AbsoluteSizeSpan (true means dip units) and a fixed grey colour,
     * so the hint size does not follow the EditText's own text size.
     */
    private void setHint(String hint) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
        ss.setSpan(sizeSpan, 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEt.setHint(new SpannedString(ss));
        mEt.setHintTextColor(Color.rgb(106, 104, 104));
    }

    /**
     * Shows or hides the warning row without touching its text, so the text from the XML attribute
     * or the last error is what appears.
     */
    public void displayWarningLayout(boolean isDisplay) {
        if (isDisplay) {
            mEtWarningLayout.setVisibility(VISIBLE);
        } else {
            mEtWarningLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * errMess is looked up as a string resource name through ResourceUtil.getStringIdentifier and
     * the resolved text is shown; null or empty hides the row. The argument is returned unchanged,
     * so passing "" hides the warning and returns "".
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
        // The text is replaced only when the trimmed current text differs from the content. For
        // example, "bob " against content "bob" is equal after trimming, so the EditText is left
        // alone, its TextWatchers do not fire and the caret keeps its place.
        if (!mEt.getText().toString().trim().equals(state.getContent())) {
            mEt.setText(state.getContent());
        }

        // When the state is focused, the caret is moved to the end of whatever text is now
        // present.
        if (state.getHasFocus()) {
            mEt.requestFocus();
            mEt.setSelection(mEt.length());
        }

        // Both the default "none" and "" hide the warning; any other value must name an existing
        // string resource.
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
        // Forwards this compound view rather than the EditText, so a listener shared between
        // several fields can tell which widget changed.
        if (mOnEtFocusChangeListener != null) {
            mOnEtFocusChangeListener.onEtFocusChange(this, hasFocus);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mEtDropListDownBtn) {
            showDropList();
        }
    }

    /**
     * Watchers go straight onto the inner EditText, so they also see changes made by setInputText,
     * display and a drop-list selection.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        mEt.addTextChangedListener(textWatcher);
    }


    /**
     * 展示以前登录的账号列表
     */
    private void showDropList() {
        // The stored accounts are read again on every tap; nothing is cached between openings.
        MrUserInfoDbHelper mrUserInfoDbHelper = new MrUserInfoDbHelper(mCtx);
        List<MrUserInfoDbHelper.AccountInfoEntity> allAccountInfo = mrUserInfoDbHelper.getAllAccountInfo();

        //username和password的对应关系
        Map<String, String> accountsMap = new HashMap<>();
        // Keyed by username, so duplicate usernames collapse to one entry and a later row's
        // password replaces an earlier one.
        for (MrUserInfoDbHelper.AccountInfoEntity infoEntity : allAccountInfo) {
            accountsMap.put(infoEntity.getUsername(), infoEntity.getPassword());
        }

        //防止出现空列表，如果为空，就不显示了
        if (accountsMap.keySet().size() == 0) {
            return;
        }

        //创建PopupWindow
        final PopupWindow dropListWindow = new PopupWindow(mCtx);
        // The popup is as wide as this whole view at the moment of the tap, while its height
        // follows the list content.
        dropListWindow.setWidth(getWidth());
        dropListWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        dropListWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置ListView
        final ListView accountListView = new ListView(mCtx);
        accountListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        accountListView.setDivider(new ColorDrawable(0xffdbdbdb));
        accountListView.setDividerHeight(1);

        List<String> list = new ArrayList<>();
        // The row order follows HashMap iteration over the usernames, not the order the helper
        // returned them in.
        list.addAll(accountsMap.keySet());
        // The trimmed current input is handed to the adapter, which marks the row that exactly
        // equals it.
        String inputAccount = mEt.getEditableText().toString().trim();
        final RecentLoginAdapter adapter = new RecentLoginAdapter(mCtx,list,inputAccount);
        accountListView.setAdapter(adapter);

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the same list the adapter shows; its password is looked up
                // in accountsMap before the popup is dismissed.
                String selectedAccount = adapter.getDataList().get(position);
                mEt.setText(adapter.getDataList().get(position));
                mOnDropListItemClick.onItemClick(accountsMap.get(selectedAccount));
                dropListWindow.dismiss();
            }
        });

        // A focusable popup receives key events such as Back while it is open.
        dropListWindow.setFocusable(true);
        dropListWindow.setContentView(accountListView);
        // Anchored under the input row with a 5 pixel vertical gap, while its width was taken from
        // this whole view.
        dropListWindow.showAsDropDown(mInputLinearLayout,0,5);
    }

    /**
     * Shows one username per row from the telbeno_recent_login_item layout; an item's id is its
     * position.
     */
    static class RecentLoginAdapter extends BaseAdapter{
        private Context context;
        private List<String> dataList;
        private String inputAccount;

        public RecentLoginAdapter(Context context,List<String> dataList,String inputAccount) {
            this.context = context;
            this.dataList = dataList;
            this.inputAccount = inputAccount;

        }

        public List<String> getDataList() {
            return dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated without a parent, and the child
            // views are looked up again on every call.
            if (convertView == null) {
                int convertLayout = ResourceUtil.getLayoutIdentifier(context, "telbeno_recent_login_item");
                convertView = LayoutInflater.from(context).inflate(convertLayout ,null);
            }

            TextView accountTv = convertView.findViewById(ResourceUtil.getIdIdentifier(context, "recent_login_account"));
            accountTv.setText(dataList.get(position));

            ImageView dotImg = convertView.findViewById(ResourceUtil.getIdIdentifier(context, "telbeno_dot"));

            // The dot appears only on an exact, case-sensitive match with the input, so input
            // "Bob" marks no "bob" row.
            if (!inputAccount.equals(dataList.get(position))) {
                dotImg.setVisibility(INVISIBLE);
            } else {
                dotImg.setVisibility(VISIBLE);
            }

            return convertView;

        }
    }

    public interface OnEtClickListener {
        void onEtClick(View view);
    }

    /**
     * Snapshot applied by display: content, focus flag and an error resource name, whose default
     * "none" means no error.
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

    /**
     * Receives the password stored for the chosen username, which is null only if the map has no
     * entry for it.
     */
    public interface OnDropListItemClick {
        void onItemClick(String password);
    }
}
