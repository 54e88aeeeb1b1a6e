/*
 * Closes any Closeable, ignoring null and printing any IOException from close instead of throwing
 * it.
 */
package com.telbeno.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void closeStream(Closeable toClose) {
        try {
            if (toClose != null) toClose.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
