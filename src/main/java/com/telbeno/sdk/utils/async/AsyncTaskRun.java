/*
 * Background work of a task, turning the given parameters into one result.
 */
package com.telbeno.sdk.utils.async;

/**
 * 后台执行部分, 由 CustomAsyncTask 在工作线程调用
 */
public interface AsyncTaskRun<Params, Result> {
    Result doInBackground(Params[] params);
}
