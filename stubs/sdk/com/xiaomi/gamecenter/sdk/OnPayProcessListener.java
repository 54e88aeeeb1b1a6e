// Stand-in for the Xiaomi game-centre SDK (not available here): told the pay result.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
