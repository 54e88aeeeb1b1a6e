/*
 * Guest login, sent as an open login whose open id is this device's id and whose open type is
 * GUEST ("1").
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.utils.MrDeviceIdUtil;

public class RequestGuestLoginData extends RequestOpenLoginData {

    public RequestGuestLoginData(Context context) {
        super(context, MrDeviceIdUtil.getDeviceId(context), RequestOpenLoginData.OPENTYPE.GUEST);
    }

}
