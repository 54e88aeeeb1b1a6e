/*
 * Runs a supplied AsyncTaskRun on the AsyncTask worker and hands its return value to a supplied
 * AsyncTaskResult, so two callbacks replace a subclass.
 */
package com.telbeno.sdk.utils.async;

import android.os.AsyncTask;

/**
 * AsyncTask whose work and result handling are passed in, so callers need no subclass.
 */
public class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final AsyncTaskRun<Params, Result> taskRun;
    private final AsyncTaskResult<Result> taskResult;

    public CustomAsyncTask(AsyncTaskRun<Params, Result> taskRun, AsyncTaskResult<Result> taskResult) {
        this.taskRun = taskRun;
        this.taskResult = taskResult;
    }

    @Override
    protected Result doInBackground(Params[] params) {
        // A missing runner yields a null result, which onPostExecute still receives.
        return taskRun == null ? null : taskRun.doInBackground(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        // Without a result callback the value is simply dropped.
        if (taskResult != null) {
            taskResult.onPostExecute(result);
        }
    }
}
