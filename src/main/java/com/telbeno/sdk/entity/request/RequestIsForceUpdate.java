/*
 * Asks the update URL whether a forced update applies, using only the shared base fields.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;

public class RequestIsForceUpdate  extends RequestData {
  public  RequestIsForceUpdate(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.UPDATE_APK_URL;
    }
}
