/*
 * Reply with no fields of its own; only the base code, message and raw text are read.
 */
package com.telbeno.sdk.entity.response;

public class ResponseBindPhoneData extends ResponseData {

    public ResponseBindPhoneData(String jsonStr) {
        super(jsonStr);
    }
}
