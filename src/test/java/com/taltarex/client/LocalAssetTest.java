package com.taltarex.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/** J28: requests under https://game/ are answered from the app's assets, 404 when absent. */
public class LocalAssetTest extends AppTestBase {

    @Test
    public void gameRequestsAreServedFromAssets() throws Exception {
        startApp();
        WebViewClient client = shadowOf(webView()).getWebViewClient();

        // The query string does not stop the mapping, so ?timestamp=1 still gets index.html, byte
        // for byte.
        WebResourceResponse page = client.shouldInterceptRequest(webView(), get("https://game/index.html?timestamp=1"));
        assertEquals(200, page.getStatusCode());
        assertEquals("text/html", page.getMimeType());
        assertEquals("utf-8", page.getEncoding());
        assertEquals("*", page.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertArrayEquals(read(activity.getAssets().open("index.html")), read(page.getData()));

        // The bare root is answered with the same MIME type as index.html.
        assertEquals(page.getMimeType(), client.shouldInterceptRequest(webView(), get("https://game/")).getMimeType());
        WebResourceResponse absent = client.shouldInterceptRequest(webView(), get("https://game/js/absent.js"));
        assertEquals(404, absent.getStatusCode());
        assertEquals("Not Found", absent.getReasonPhrase());
        // Null rather than a response leaves the backend URL for the WebView to fetch.
        assertNull(client.shouldInterceptRequest(webView(), get(backend.getBaseUrl() + "/terms.html")));
    }

    private static WebResourceRequest get(final String url) {
        // The anonymous request answers getUrl from the given string and returns fixed values for
        // the rest: a plain GET with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop reads until -1, so whole streams are compared before the stream is closed.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
