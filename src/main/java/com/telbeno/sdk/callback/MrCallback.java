/*
 * Generic result callback: a typed value on success, an MrError on failure.
 */
package com.telbeno.sdk.callback;

import com.telbeno.sdk.entity.MrError;

/**
 * SDK 结果回调
 */
public interface MrCallback<T> {
    void onSuccess(T result);

    void onFail(MrError error);
}
