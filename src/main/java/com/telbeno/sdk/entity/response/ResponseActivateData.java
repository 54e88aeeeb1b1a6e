/*
 * Activation reply read only through the base code, message and raw text.
 */
package com.telbeno.sdk.entity.response;

public class ResponseActivateData extends ResponseData {

    public ResponseActivateData(String jsonStr) {
        super(jsonStr);
    }
}
