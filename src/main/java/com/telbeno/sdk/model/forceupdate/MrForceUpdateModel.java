/*
 * Model for the force-update check. executeTask sends the request data given at construction, and
 * handleResponse wraps non-empty response text in ResponseIsForceUpdate. Success or failure is
 * passed straight to the owning present's onModelSuccess or onModelFail.
 */
package com.telbeno.sdk.model.forceupdate;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseIsForceUpdate;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrForceUpdateModel extends MrViewModel {

    public MrForceUpdateModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String response) {
        // A null response also counts as empty here and is reported as MrConstants.NULL_ERROR
        // without any parsing.
        if(TextUtils.isEmpty(response)){
            onOpFail(MrConstants.NULL_ERROR);
            return;
        }

        ResponseIsForceUpdate forceUpdateData = new ResponseIsForceUpdate(response);

        onOpSuccess(forceUpdateData);

    }

    @Override
    public void executeTask() {
        execute(mRequestData);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError mrError) {
        mR2Present.onModelFail(mrError);
    }

}
