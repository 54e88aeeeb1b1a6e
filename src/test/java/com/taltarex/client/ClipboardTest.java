/*
 * Puts text containing a space and quote marks on the clipboard through SF_Android, then reads it
 * back from the system ClipboardManager and through the interface; both must return it unchanged.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;

/** J22: text the page puts on the clipboard is on the system clipboard and reads back. */
public class ClipboardTest extends AppTestBase {

    @Test
    public void clipboardRoundTrip() {
        startApp();
        android().SetClipboardText("房间号 \"7\"");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("房间号 \"7\"", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("房间号 \"7\"", android().GetClipboardText());
    }
}
