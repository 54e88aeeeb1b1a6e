// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): a resource request made by the page.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
