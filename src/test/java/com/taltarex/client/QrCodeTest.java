/*
 * Checks both QR directions. ScanQRCode must start the ZXing scan intent, and a scanned text
 * reaches the page escaped. CreateQRCode must write qrcode.png in the files dir, which ZXing
 * decodes back to the same text, non-ASCII part included.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J26: a scanned QR text comes back to the page; a QR image is made from the page's text. */
public class QrCodeTest extends AppTestBase {

    @Test
    public void pageScansAndCreatesQrCodes() throws Exception {
        startApp();
        android().ScanQRCode();
        idle(0);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scanned text holds a CRLF, a bare LF and quotes, so the expected script must show
        // each of them escaped.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BEGIN:VCARD\r\nFN:\"Li\"\nEND:VCARD"));
        awaitScript("JS_Android.CallFunc(\"onScanQRCode\", \"BEGIN:VCARD\\r\\nFN:\\\"Li\\\"\\nEND:VCARD\")");

        String text = "https://game/index.html?invite=邀请7";
        assertTrue(android().CreateQRCode(text));
        BufferedImage image = ImageIO.read(new File(activity.getFilesDir(), "qrcode.png"));
        // Pixels are read as ARGB ints row by row, the layout RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(text, new QRCodeReader().decode(bitmap).getText());
    }
}
