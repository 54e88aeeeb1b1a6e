/*
 * Runs two user queries, detail info and a code lookup, each through its own model, and passes
 * their results to an attached view. Each query method queues its task id in currentTasks and
 * starts its model. When a model calls onModelSuccess or onModelFail, the oldest queued id is
 * taken off and paired with the result. The id is taken off even when no view is attached, so the
 * queue stays in step with the results already delivered.
 */
package com.telbeno.sdk.present.loading;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestUserDetailInfoData;
import com.telbeno.sdk.entity.request.RequestWeChatCodeData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.userinfo.MrQueryUserDetailInfoModel;
import com.telbeno.sdk.model.userinfo.MrQueryWxCodeModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.MrBaseView;

import java.util.LinkedList;

/**
 * 查询用户详细信息
 *
 */
public class MrQueryUserDetailInfoPresent implements MrBasePresent {

    private Context mCtx;
    /**
     * Each field holds the model of the latest call of its query; a second call replaces it.
     */
    private MrBaseModel mR2QueryUserDetailInfoModel;
    private MrBaseModel mR2QueryUserWxCodeModel;
    private MrBaseView mMrBaseView;
    /**
     * Task ids returned to the view, queued in the order the queries start. The models run one
     * after another on AsyncTask's serial executor, so each result takes the oldest queued id.
     */
    public static final int QUERY_USER_DETAIL_INFO = 100;
    public static final int QUERY_USER_WX_CODE = 101;
    /**
     * Queue of ids for queries started but not yet answered. For example, queryUserDetailInfo
     * followed by queryUserWXCode queues [100, 101]; the first result goes out as 100 and the
     * second as 101.
     */
    private final LinkedList<Integer> currentTasks = new LinkedList<>();
    public MrQueryUserDetailInfoPresent(Context ctx) {
        mCtx = ctx;
    }

    public void queryUserDetailInfo(String openid){
        // Queued before the model starts so that its result carries this id.
        currentTasks.add(QUERY_USER_DETAIL_INFO);
        RequestUserDetailInfoData data = new RequestUserDetailInfoData(mCtx,openid);
        mR2QueryUserDetailInfoModel = new MrQueryUserDetailInfoModel(mCtx,this,data);
        mR2QueryUserDetailInfoModel.executeTask();
    }
    public void queryUserWXCode(String openid){
        // Queued before the model starts so that its result carries this id.
        currentTasks.add(QUERY_USER_WX_CODE);
        RequestWeChatCodeData weChatCodeData = new RequestWeChatCodeData(mCtx,openid);
        mR2QueryUserWxCodeModel = new MrQueryWxCodeModel(mCtx,this,weChatCodeData);
        mR2QueryUserWxCodeModel.executeTask();
    }
    @Override
    public void detachView(MrBaseView mrBaseLayout) {
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView mrBaseLayout) {
        mMrBaseView = mrBaseLayout;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }


    @Override
    public void cancelTask(int id) {
        if (isViewAttached()){
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        MrLogger.d("Query Model on success");
        int currentTask = currentTasks.poll();
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, data);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("QueryUserDetailInfo Model on fail");
        // A failure uses up an id the same way, so a failed query does not shift later results
        // onto the wrong id.
        int currentTask = currentTasks.poll();
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(currentTask, error);
        }
    }


}
