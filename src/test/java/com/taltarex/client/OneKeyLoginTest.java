/*
 * Covers the one-key login path in two tests. The first sets the ShanYan meta-data and swaps the
 * default ProxySelector for the whole test, restoring it in finally. It then clicks the chooser
 * button and checks that the click opens an outbound connection to the carrier lookup host.
 * Because that connection is never answered, the login dialog must stay open and no onLogin may be
 * sent. The second test sends the phone-lookup request straight through NetworkUtil to a loopback
 * HttpServer and checks that it goes out as a multipart form. The proxied list is shared between
 * the proxy's accept thread and the test thread.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.shanyan.entity.SYGetPhoneRequestData;
import com.telbeno.sdk.utils.NetworkUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J8 (issue 8 item 1): with SHAN_YAN_ENABLE the chooser's button is the one-key login; it starts
 * the ShanYan stand-in, whose token the app sends to the carrier's phone lookup. That host can't be
 * reached here: every non-loopback connection goes to a loopback proxy that records and drops it.
 */
public class OneKeyLoginTest extends AppTestBase {
    /**
     * Written by the proxy's accept thread and read by the test thread, which is why it is a
     * copy-on-write list. Each entry is the first request line of one proxied connection.
     */
    private final List<String> proxied = new CopyOnWriteArrayList<>();

    @Test
    public void oneKeyButtonAsksTheCarrierLookup() throws Exception {
        setMeta("SHAN_YAN_ENABLE", "_1");
        setMeta("SHAN_YAN_APP_ID", "_sy_app_01");
        setMeta("SHAN_YAN_APP_KEY", "_sy_key_01");
        ProxySelector before = ProxySelector.getDefault();
        // Port 0 lets the system pick a free port, and binding to loopback keeps the proxy local.
        // Closing the socket at the end of the try makes accept throw, which ends the recording
        // thread.
        try (ServerSocket proxy = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            recordAndDrop(proxy);
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    String host = uri.getHost();
                    // Only these two host spellings go direct. Any other host, such as the carrier
                    // host, is routed to the HTTP proxy, and an HTTPS request through an HTTP
                    // proxy starts with a CONNECT line.
                    boolean loopback = "127.0.0.1".equals(host) || "localhost".equals(host);
                    return Collections.singletonList(loopback ? Proxy.NO_PROXY
                            : new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            startApp();
            sdk().Login();
            Dialog login = awaitDialog(MrLoginDialog.class);
            Button oneKey = (Button) find(login, "guest_or_one_key_login_btn");
            assertEquals("一键登录", oneKey.getText().toString());
            oneKey.performClick();
            // The first proxied line must be a CONNECT to the carrier host on port 443. That shows
            // the click led to the HTTPS phone lookup.
            waitFor("carrier lookup", () -> !proxied.isEmpty());
            assertTrue(proxied.get(0), proxied.get(0).startsWith("CONNECT api.253.com:443"));
            // The proxy closes every connection without answering, so the lookup cannot succeed.
            // After a second of idling the chooser must still be showing and onLogin must not have
            // been sent.
            idle(1000);
            assertTrue(login.isShowing());
            assertEquals(0, count("onLogin"));
        } finally {
            // Restored even when an assertion fails, so later code in the same JVM is not routed
            // to a closed proxy.
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void phoneLookupIsSentAsMultipartForm() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 leaves the system default in place.
        HttpServer carrier = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> received = new CopyOnWriteArrayList<>();
        carrier.createContext("/", exchange -> {
            // Each request is kept as its Content-Type header, a newline, then the body decoded as
            // UTF-8, so one string can be checked for both.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Answers 200 with a fixed JSON body, which doRequest must return unchanged.
            byte[] answer = "{\"code\":200000}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        carrier.start();
        try {
            SYGetPhoneRequestData data = new SYGetPhoneRequestData(RuntimeEnvironment.getApplication(),
                    Collections.singletonMap("appId", "sy_app_01"));
            data.setUseBoundaryPost(true);
            MrConstants.MAIN_DOMAIN = backend.getBaseUrl();
            data.setRequestUrl("http://127.0.0.1:" + carrier.getAddress().getPort() + "/open/flashsdk/mobile-query-m");
            assertEquals("{\"code\":200000}", NetworkUtil.doRequest(data));
            // Only the header prefix is fixed, so the boundary value itself is not compared. The
            // appId part must carry a text/plain UTF-8 part header and CRLF line ends.
            assertTrue(received.get(0), received.get(0).startsWith("multipart/form-data; boundary=")
                    && received.get(0).contains("name=\"appId\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nsy_app_01\r\n"));
        } finally {
            carrier.stop(0);
        }
    }

    /**
     * Starts a daemon thread that accepts each connection, records its first line read as US-ASCII
     * and closes the socket unanswered. The loop ends when the server socket is closed or an
     * accept or read fails. As a daemon, the thread never keeps the JVM alive.
     */
    private void recordAndDrop(ServerSocket proxy) {
        Thread thread = new Thread(() -> {
            while (!proxy.isClosed()) {
                try (Socket socket = proxy.accept()) {
                    proxied.add(new BufferedReader(new InputStreamReader(socket.getInputStream(),
                            StandardCharsets.US_ASCII)).readLine());
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
