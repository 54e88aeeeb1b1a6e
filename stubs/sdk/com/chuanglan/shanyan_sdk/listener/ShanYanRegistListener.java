// Stand-in for the ShanYan (Chuanglan) one-key login SDK (not available here): keeps the listeners of the China Telecom authorization page's custom views, by view name.
package com.chuanglan.shanyan_sdk.listener;

import java.util.HashMap;
import java.util.Map;

public class ShanYanRegistListener {
    private static final ShanYanRegistListener instance = new ShanYanRegistListener();
    private final Map<String, ShanYanCustomInterface> listeners = new HashMap<>();

    public static ShanYanRegistListener getInstance() {
        return instance;
    }

    public void setCustomViewListener(String viewName, ShanYanCustomInterface listener) {
        // The listener is only kept in this stub: no authorization page is ever shown here and the
        // map is never read, so it is never called, unlike the real SDK, which calls it when that
        // custom view is clicked.
        listeners.put(viewName, listener);
    }
}
