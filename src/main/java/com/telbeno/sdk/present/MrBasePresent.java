/*
 * Contract shared by the presenters: a view is attached and detached, tasks can be cancelled by
 * id, and a model reports back through onModelSuccess or onModelFail.
 */
package com.telbeno.sdk.present;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.view.MrBaseView;

public interface MrBasePresent {
    void detachView(MrBaseView mrBaseLayout);
    void attachView(MrBaseView mrBaseLayout);
    boolean isViewAttached();
    void cancelTask(int id);
    void onModelSuccess(ResponseData data);
    void onModelFail(MrError error);

}
