// Stand-in for the ByteDance (Toutiao) AppLog SDK (not available here): told the device OAID once it is known.
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
