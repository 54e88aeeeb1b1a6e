// Stand-in for the China Unicom login SDK bundled with ShanYan (not available here): keeps custom view listeners by view name.
package com.sdk.mobile.manager;

import com.sdk.base.api.OnCustomViewListener;

import java.util.HashMap;
import java.util.Map;

public class RegisterManager {
    private static final RegisterManager instance = new RegisterManager();
    private final Map<String, OnCustomViewListener> listeners = new HashMap<>();

    public static RegisterManager getInstance() {
        return instance;
    }

    public void setCustomViewListener(String viewName, OnCustomViewListener listener) {
        listeners.put(viewName, listener);
    }
}
