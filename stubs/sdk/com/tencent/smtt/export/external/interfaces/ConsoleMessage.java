// Stand-in for the Tencent X5 (TBS) web view SDK (not available here): a console message from the page.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    String message();

    MessageLevel messageLevel();
}
