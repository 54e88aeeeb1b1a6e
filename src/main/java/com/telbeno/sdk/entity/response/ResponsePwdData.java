/*
 * Reply with no fields of its own; only the base code, message and raw text are read.
 */
package com.telbeno.sdk.entity.response;

public class ResponsePwdData extends ResponseData {

    public ResponsePwdData(String jsonStr) {
        super(jsonStr);
    }
}
