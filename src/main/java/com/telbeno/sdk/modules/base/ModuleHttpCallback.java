/*
 * Result callback for module requests: onSuccess receives the parsed payload and onFail receives a
 * message text.
 */
package com.telbeno.sdk.modules.base;

public interface ModuleHttpCallback<T> {
    void onSuccess(T data);
    void onFail(String msg);
}
