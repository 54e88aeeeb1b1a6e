// Stand-in for the China Mobile (CMIC) login SDK bundled with ShanYan (not available here): keeps custom view listeners by view name.
package com.cmic.sso.sdk.utils.rglistener;

import java.util.HashMap;
import java.util.Map;

public class RegistListener {
    private static final RegistListener instance = new RegistListener();
    private final Map<String, CustomInterface> listeners = new HashMap<>();

    public static RegistListener getInstance() {
        return instance;
    }

    public void add(String viewName, CustomInterface listener) {
        // The listener is only kept in this stub and the map is never read, so a click is never
        // reported, unlike the real SDK, which calls it when that custom view is clicked.
        listeners.put(viewName, listener);
    }
}
