// Stand-in for the UC Gism ad SDK (not available here): the event kinds GismSDK.onEvent takes; its text is what gets recorded.
package com.gism.sdk.event;

public abstract class GismEvent {
    private final String text;

    GismEvent(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
