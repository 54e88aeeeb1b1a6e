/*
 * Sends an activate request on a background thread and stores the result in shared preferences.
 * executeTask runs NetworkUtil.doRequest on a new single-thread executor and hands the reply to
 * handleResponse on that thread. A code of 0 saves the activate flag and the activation time,
 * clears the failure preference and stops the TimerManager's active task. Any other code sets the
 * failure preference and starts that task. The presenter callbacks are empty.
 */
package com.telbeno.sdk.model.activate;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseActivateData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.utils.MrActivateFlagUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import java.util.concurrent.Executors;

public class MrActivateModel implements MrBaseModel{
    private RequestData requestData;
    private Context context;

    public MrActivateModel(Context context,RequestData requestData) {
         this.requestData = requestData;
         this.context = context;
    }

    @Override
    public void executeTask() {
        // Every call makes a fresh executor, so two calls send two requests on two threads.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String str = NetworkUtil.doRequest(requestData);
                handleResponse(str);
            }
        });
    }

    @Override
    public boolean cancelTask() {
        return false;
    }

    private void handleResponse(String response){
        ResponseActivateData activateData = new ResponseActivateData(response);
        if(activateData.getCode() == 0){
            MrLogger.d("Activate successfully");
            // Both the flag and the time are written before the failure flag is cleared and the
            // timer task stopped.
            MrActivateFlagUtil.saveFlag(context);
            MrActivateFlagUtil.saveActivateTime(context);
            SharedPreferenceUtil.putActivateFail(context,false);
            TimerManager.getInstance().stopActiveTask();
        }else{
            SharedPreferenceUtil.putActivateFail(context,true);
            TimerManager.getInstance().startActiveTask(context);
        }
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
    }

    @Override
    public void onOpFail(MrError mrError) {
    }
}
