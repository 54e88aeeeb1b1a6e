// Stand-in for the UC Gism ad SDK (not available here): hands out the event builders.
package com.gism.sdk;

import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

public class GismEventBuilder {
    public static RegisterGismEvent.Builder onRegisterEvent() {
        return new RegisterGismEvent.Builder();
    }

    public static PayGismEvent.Builder onPayEvent() {
        return new PayGismEvent.Builder();
    }
}
