/*
 * Holds a presenter and a request through its MrViewModel base, but its three result hooks have
 * empty bodies, so nothing in this class acts on a reply or notifies the presenter.
 */
package com.telbeno.sdk.model.message;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;

public class MrHideNoticeModel extends MrViewModel {

    public MrHideNoticeModel(MrBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    @Override
    public void onOpFail(MrError error) {

    }

    @Override
    protected void handleResponse(String response) {

    }
}
