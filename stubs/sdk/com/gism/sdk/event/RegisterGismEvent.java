// Stand-in for the UC Gism ad SDK (not available here): a register event.
package com.gism.sdk.event;

public class RegisterGismEvent extends GismEvent {
    private RegisterGismEvent(Builder builder) {
        super("register{success=" + builder.success + ", type=" + builder.type + "}");
    }

    public static class Builder {
        private boolean success;
        private String type;

        public Builder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder registerType(String type) {
            this.type = type;
            return this;
        }

        public RegisterGismEvent build() {
            return new RegisterGismEvent(this);
        }
    }
}
