/*
 * Base for payment-result requests. It adds no parameters or URL and requires each subclass to
 * provide a ThirdPayInfo.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.entity.pojo.ThirdPayInfo;
import com.telbeno.sdk.entity.request.RequestData;

public abstract class ThirdRequestPayResultData extends RequestData {

    public ThirdRequestPayResultData(Context context) {
        super(context);
    }

    public abstract ThirdPayInfo getThirdPayInfo();
}
