/*
 * Each page layout implements this; a layout with several requests tells them apart by comparing
 * taskId with the presenter's task constants.
 */
package com.telbeno.sdk.view;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;

/**
 * View side of the presenters: loading is shown and dismissed around a request, and each result
 * comes back with the task id the presenter ran it under.
 */
public interface MrBaseView {
    void showLoading();

    void dismissLoading();

    void onPresentSuccess(int taskId, ResponseData data);

    void onPresentError(int taskId, MrError error);
}
