/*
 * Serves the message screens with three requests: whether the user has unread messages, the list
 * of message categories, and the detail of one message. Each call stores its task constant in
 * currentTask, builds its request data and starts its own model, which calls back onModelSuccess
 * or onModelFail here. Results and errors go to the attached view tagged with currentTask, and no
 * loading indicator is shown or dismissed. Each task has its own model field, so cancelTask can
 * stop the right one.
 */
package com.telbeno.sdk.present.message;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestMessageDetailData;
import com.telbeno.sdk.entity.request.RequestMessageHasNewData;
import com.telbeno.sdk.entity.request.RequestMessageListData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.model.message.MrGetMessageDetailModel;
import com.telbeno.sdk.model.message.MrGetMessageHasNewModel;
import com.telbeno.sdk.model.message.MrGetMessageListModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

public class MrMessagePresent implements MrBasePresent {
    /**
     * Task ids that the view's callbacks receive and that cancelTask accepts, one for each of the
     * three requests below.
     */
    public static final int GET_MESSAGE_HAS_NEW = 6000;
    public static final int GET_MESSAGE_LIST = 6001;
    public static final int GET_MESSAGE_DETAIL = 6002;

    private MrBaseView mrMessageView;
    private Context mCtx;
    /**
     * Id of the last request started. If two requests overlap, both results are reported under the
     * newer id.
     */
    private int currentTask;

    private MrBaseModel mrGetMessageHasNewModel;
    private MrBaseModel mrGetMessageListModel;
    private MrBaseModel mrGetMessageDetailModel;

    public MrMessagePresent(Context context){
        mCtx = context;
    }

    /**
     * 查询当前用户是否有未读消息
     *
     * @param userId 当前登录用户id
     */
    public void getMessageHasNew(String userId){
        currentTask = GET_MESSAGE_HAS_NEW;
        RequestMessageHasNewData data = new RequestMessageHasNewData(mCtx, userId);
        mrGetMessageHasNewModel = new MrGetMessageHasNewModel(this, data);
        mrGetMessageHasNewModel.executeTask();
    }
    /**
     * 获取消息分类列表
     *
     * @param userId 当前登陆用户Id
     */
    public void getMessageList(String userId){
        currentTask = GET_MESSAGE_LIST;
        RequestMessageListData data = new RequestMessageListData(mCtx, userId);
        mrGetMessageListModel = new MrGetMessageListModel(this, data);
        mrGetMessageListModel.executeTask();
    }

    /**
     * 获取某一条消息的详情
     *
     * @param userId      当前用户Id
     * @param messageId   消息id
     * @param messageType 消息类型
     */
    public void getMessageDetail(String userId, int messageId, int messageType){
        currentTask = GET_MESSAGE_DETAIL;
        // The numeric message id and type are sent as strings, so messageId 42 becomes "42".
        RequestMessageDetailData data = new RequestMessageDetailData(mCtx,
                userId,
                String.valueOf(messageId),
                String.valueOf(messageType));
        mrGetMessageDetailModel = new MrGetMessageDetailModel(this, data);
        mrGetMessageDetailModel.executeTask();
    }

    @Override
    public void detachView(MrBaseView view){
        if (mrMessageView != null){
            mrMessageView = null;
        }
    }

    @Override
    public void attachView(MrBaseView view){
        this.mrMessageView = view;

    }

    @Override
    public boolean isViewAttached(){
        return mrMessageView != null;
    }

    @Override
    public void cancelTask(int taskType){
        boolean isCancel = false;
        // Any other task id matches no case, so isCancel stays false and the view gets no error.
        switch (taskType){
            case GET_MESSAGE_HAS_NEW:
                if (mrGetMessageHasNewModel != null){
                    isCancel = mrGetMessageHasNewModel.cancelTask();
                }
                break;
            case GET_MESSAGE_LIST:
                if (mrGetMessageListModel != null){
                    isCancel = mrGetMessageListModel.cancelTask();
                }
                break;
            case GET_MESSAGE_DETAIL:
                if (mrGetMessageDetailModel != null){
                    isCancel = mrGetMessageDetailModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && isCancel){
            mrMessageView.onPresentError(taskType, MrConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData){
        // Without an attached view the result is dropped, and the model reference stays in its
        // field.
        if (isViewAttached()){
            mrMessageView.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError){
        if (isViewAttached()){
            mrMessageView.onPresentError(currentTask, mrError);
        }
    }
}
