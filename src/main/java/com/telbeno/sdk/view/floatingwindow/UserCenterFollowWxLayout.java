/*
 * Shows the current user's WeChat QR code page inside the user-center dialog. init() inflates the
 * page once, places it in the dialog's container, and overlays an image view and a progress bar on
 * the code frame. initPresenter then tries the locally stored base64 image for the user id and
 * asks the server only when nothing stored decodes. A successful server image is shown and stored
 * under the same uid, and back returns to the dialog's mine page.
 */
package com.telbeno.sdk.view.floatingwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrUserCenterDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseWxCodeData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrWxBitmapDBHandler;
import com.telbeno.sdk.present.loading.MrQueryUserDetailInfoPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseLayout;

/**
 * 用户中心 关注公众号页: shows the user's WeChat QR code. The base64 image is kept for a day in
 * MrWxBitmapDBHandler, so the server is asked only when there is no fresh copy for this uid.
 */
public class UserCenterFollowWxLayout extends MrBaseLayout {
    private MrUserCenterDialog mrUserCenterDialog;
    private int mLayoutId;
    private View mLayoutView;
    private int mBackId;
    private View mBack;
    private int mCodeFrameId;
    private FrameLayout mCodeFrameLayout;
    private ImageView mCodeIv;
    private ProgressBar mLoadingPb;
    private MrQueryUserDetailInfoPresent mrQueryUserDetailInfoPresent;
    private MrWxBitmapDBHandler mrWxBitmapDBHandler;
    /**
     * Read in initPresenter and reused as the storage key when the server answers.
     */
    private String uid;

    public UserCenterFollowWxLayout(MrUserCenterDialog mrUserCenterDialog, Activity activity) {
        super(activity);
        this.mrUserCenterDialog = mrUserCenterDialog;
        mrWxBitmapDBHandler = new MrWxBitmapDBHandler(activity);
    }

    @Override
    protected void initView() {
        // Ids and the inflated view are kept across calls, so reopening the page reuses the same
        // views instead of inflating again.
        if (mLayoutId == 0) {
            mLayoutId = ResourceUtil.getLayoutIdentifier(mCtx, "telbeno_user_center_follow_wx_layout");
        }
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(mCtx).inflate(mLayoutId, null);
        }
        // Set on every init, so reopening the page puts it back into the dialog's container.
        mrUserCenterDialog.setViewContainerContent(mLayoutView);
        if (mBackId == 0) {
            mBackId = ResourceUtil.getIdIdentifier(mCtx, "user_center_follow_wx_back");
        }
        mBack = mLayoutView.findViewById(mBackId);
        mBack.setOnClickListener(this);
        if (mCodeFrameId == 0) {
            mCodeFrameId = ResourceUtil.getIdIdentifier(mCtx, "loading_Wx_code_frame_layout");
        }
        mCodeFrameLayout = mLayoutView.findViewById(mCodeFrameId);
        // Guarded so the image view and the progress bar are added to the frame only once; the bar
        // is added second and so draws above the image.
        if (mCodeIv == null) {
            mCodeIv = new ImageView(mCtx);
            mCodeIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mCodeFrameLayout.addView(mCodeIv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mLoadingPb = new ProgressBar(mCtx);
            FrameLayout.LayoutParams pbLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            pbLp.gravity = Gravity.CENTER;
            mCodeFrameLayout.addView(mLoadingPb, pbLp);
        }
    }

    @Override
    protected void initPresenter() {
        if (mrQueryUserDetailInfoPresent == null) {
            mrQueryUserDetailInfoPresent = new MrQueryUserDetailInfoPresent(mCtx);
        }
        mrQueryUserDetailInfoPresent.attachView(this);
        uid = SharedPreferenceUtil.getUserId(mCtx);
        String cached = mrWxBitmapDBHandler.getColumnBitmapString(uid);
        // A stored string that fails to decode falls through to a fresh query.
        if (!TextUtils.isEmpty(cached) && showCode(cached)) {
            return;
        }
        // Here loading means the inline progress bar, which stays visible until showCode succeeds.
        showLoading();
        mrQueryUserDetailInfoPresent.queryUserWXCode(uid);
    }

    /**
     * @param bitmapString base64 image, optionally with a "data:image/...;base64," prefix
     * @return true if it could be decoded and is shown
     */
    private boolean showCode(String bitmapString) {
        Bitmap bitmap = null;
        try {
            String base64 = bitmapString;
            int comma = base64.indexOf(',');
            // Example: "data:image/png;base64,XYZ" is cut after the first comma to "XYZ", while a
            // string without the data: prefix is used whole.
            if (base64.startsWith("data:") && comma >= 0) {
                base64 = base64.substring(comma + 1);
            }
            // Malformed base64 throws IllegalArgumentException, and bytes that are not an image
            // decode to null; both cases return false.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            MrLogger.e("wx code decode error: " + e.getMessage());
        }
        if (bitmap == null) {
            return false;
        }
        mCodeIv.setImageBitmap(bitmap);
        // The progress bar is hidden only here, after a bitmap is on screen.
        dismissLoading();
        return true;
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void showLoading() {
        // Replaces the base dialog with the progress bar inside the code frame.
        mLoadingPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        mLoadingPb.setVisibility(View.GONE);
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View v) {
        if (mBack == v) {
            mrUserCenterDialog.showMine();
        }
    }

    @Override
    public void onPresentSuccess(int taskId, ResponseData data) {
        // Only the QR-code task is handled; other task ids are ignored.
        if (MrQueryUserDetailInfoPresent.QUERY_USER_WX_CODE == taskId) {
            String image = ((ResponseWxCodeData) data).getImage();
            if (!TextUtils.isEmpty(image) && showCode(image)) {
                // Only an image that decoded and is on screen gets stored, so a bad response is
                // never written.
                mrWxBitmapDBHandler.insertBitmapString(uid, image);
            } else {
                ToastUtil.showRawMsg(mCtx, "二维码加载失败");
            }
        }
    }

    @Override
    public void onPresentError(int taskId, MrError error) {
        MrLogger.d("query wx code error, error = " + error);
        // A cancelled request ends silently, and other errors show their code and message.
        if (MrConstants.RESPONSE_FAIL_CODE.CANCEL != error.getCode()) {
            ToastUtil.showRawMsg(mCtx, error.getCode() + " : " + error.getMsg());
        }
    }
}
