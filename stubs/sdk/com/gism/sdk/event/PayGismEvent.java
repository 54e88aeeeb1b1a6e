// Stand-in for the UC Gism ad SDK (not available here): a pay event.
package com.gism.sdk.event;

public class PayGismEvent extends GismEvent {
    private PayGismEvent(Builder builder) {
        super("pay{success=" + builder.success + ", amount=" + builder.amount + "}");
    }

    public static class Builder {
        private boolean success;
        private int amount;

        public Builder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder payAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public PayGismEvent build() {
            return new PayGismEvent(this);
        }
    }
}
