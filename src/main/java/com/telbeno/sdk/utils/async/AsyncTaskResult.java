/*
 * Callback that receives a task's result once its background work has finished.
 */
package com.telbeno.sdk.utils.async;

/**
 * 结果回调, 由 CustomAsyncTask 在主线程调用
 */
public interface AsyncTaskResult<Result> {
    void onPostExecute(Result result);
}
