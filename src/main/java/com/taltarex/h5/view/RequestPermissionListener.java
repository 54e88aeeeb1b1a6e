/*
 * Lets the Activity hand runtime-permission results to whichever web view host is waiting on one.
 */
package com.taltarex.h5.view;

import android.support.annotation.NonNull;

public interface RequestPermissionListener {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults);
}
