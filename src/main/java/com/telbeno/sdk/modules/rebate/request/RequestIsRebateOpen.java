/*
 * Request to the rebate is-open URL that adds no parameters of its own, so it sends only what
 * RequestData builds.
 */
package com.telbeno.sdk.modules.rebate.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;

public class RequestIsRebateOpen extends RequestData {

    public RequestIsRebateOpen(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.REBATE_IS_OPEN_URL;
    }



}
