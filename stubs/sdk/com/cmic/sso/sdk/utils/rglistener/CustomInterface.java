// Stand-in for the China Mobile (CMIC) login SDK bundled with ShanYan (not available here): told of a click on a custom view.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
