/*
 * Sends a request on a background thread and reports the reply's status number to an
 * MrCallback<Integer>. executeTask runs NetworkUtil.doRequest and then handleResponse inside the
 * task, so the callback fires on that worker thread, not on the caller's. It implements
 * MrBaseModel directly and keeps the request and callback in its own fields.
 */
package com.telbeno.sdk.model.pay;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponsePayAdCallbackData;
import com.telbeno.sdk.model.MrBaseModel;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MrPayAdCallbackModel implements MrBaseModel {
    private RequestData requestData;
    /**
     * May be null; handleResponse checks for that before reporting.
     */
    private MrCallback<Integer> mrCallback;

    public MrPayAdCallbackModel(MrCallback<Integer> callback, RequestData data) {
        this.requestData = data;
        this.mrCallback = callback;
    }

    @Override
    public void executeTask() {
        // Each call creates its own single-thread executor, so the request, parsing and the
        // callback all run off the calling thread; it is shut down once that task has run.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = NetworkUtil.doRequest(requestData);
                handleResponse(response);
            }
        });
        executor.shutdown();
    }

    private void handleResponse(String response) {
        MrLogger.d("MrPayAdCallbackModel handleResponse: " + response);
        // Whatever status the parsed reply carries goes to onSuccess; this path has no failure
        // branch, so the callback must tell statuses apart itself.
        ResponsePayAdCallbackData callbackData = new ResponsePayAdCallbackData(response);
        int status = callbackData.getStatus();
        if (mrCallback != null) {
            mrCallback.onSuccess(status);
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {
        mrCallback.onFail(error);
    }

    @Override
    public boolean cancelTask() {
        // Always reports that nothing was cancelled; the executor's shutdown lets a started
        // request run to completion.
        return false;
    }

}
