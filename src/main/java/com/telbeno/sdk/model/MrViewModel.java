/*
 * Runs one request per instance as an AsyncTask: NetworkUtil sends the RequestData on a worker
 * thread, and the response string reaches the subclass's handleResponse on the main thread.
 */
package com.telbeno.sdk.model;

import android.os.AsyncTask;

import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.NetworkUtil;

public abstract class MrViewModel extends AsyncTask<RequestData, Void, String> implements MrBaseModel {
    protected  MrBasePresent mR2Present;
    protected  RequestData mRequestData;

    public MrViewModel(MrBasePresent present, RequestData data) {
        mR2Present = present;
        mRequestData = data;
    }

    public void executeTask() {
        try {
            // If starting throws, for example because this instance already ran, the subclass
            // still gets handleResponse with an empty string.
            execute(mRequestData);
        } catch (Exception e) {
            e.printStackTrace();
            handleResponse("");
        }
    }

    public boolean cancelTask() {
        // Passing true may interrupt a running request; the call returns false if the task could
        // not be cancelled.
        return cancel(true);
    }

    @Override
    protected String doInBackground(RequestData... requestData) {
        return NetworkUtil.doRequest(requestData[0]);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        handleResponse(response);
    }

    @Override
    protected void onCancelled(String response) {
        // the base calls onCancelled(), which reports the cancel once
        super.onCancelled(response);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation reaches the subclass as an empty response, the same value a failed start
        // gives.
        handleResponse("");
    }

    protected abstract void handleResponse(String response);
}
