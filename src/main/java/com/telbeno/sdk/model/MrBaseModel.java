/*
 * Contract for a cancellable background operation that reports a response or an error.
 */
package com.telbeno.sdk.model;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;

public interface MrBaseModel {

    void executeTask();

    boolean cancelTask();

    void onOpSuccess(ResponseData responseData);

    void onOpFail(MrError err);
}
