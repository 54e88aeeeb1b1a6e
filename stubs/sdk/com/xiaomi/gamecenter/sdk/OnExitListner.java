// Stand-in for the Xiaomi game-centre SDK (not available here): told the answer to the exit dialog (the name is spelled as the SDK spells it).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
