// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): a value handed back asynchronously.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
