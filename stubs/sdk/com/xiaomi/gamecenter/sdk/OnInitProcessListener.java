// Stand-in for the Xiaomi game-centre SDK (not available here): told when init has finished.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> unInitCPList, int errorcode);

    void onMiSplashEnd();
}
