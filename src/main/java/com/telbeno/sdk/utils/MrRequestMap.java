/*
 * HashMap for request parameters that silently drops null or empty values.
 */
package com.telbeno.sdk.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class MrRequestMap extends HashMap<String, String> {

    private static final long serialVersionUID = -3073485774082181645L;

    // Empty values are not stored
    @Override
    public String put(String key, String value) {
        if (!TextUtils.isEmpty(value))
            return super.put(key, value);
        // A skipped put returns "" and leaves any earlier value for that key in place.
        return "";
    }

}
