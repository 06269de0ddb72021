/*
 * Tests the Tools automator methods through DriverTest.invoke: testUrl and fetchUrl against a
 * local HTTP server, the empty-url error, getClipboard with no clip, a plain-text clip and a URI
 * clip, and setWallpaper with Base64 text. A fresh server is started on a free loopback port
 * before each test and stopped after it, and base holds its address.
 */
package com.android.hykeyboard;

import static com.android.hykeyboard.DriverTest.invoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /status answers 200 with a UTF-8 JSON body holding Chinese text; every other
            // path answers 404 with "missing".
            boolean found = exchange.getRequestURI().getPath().equals("/status");
            byte[] body = (found ? "{\"状态\":\"ok\"}" : "missing").getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not chars, since the body holds multi-byte
            // characters.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void testUrlAnswersTheHttpCode() throws Exception {
        JsonObject ok = invoke("com.android.hykeyboard.Tools#testUrl", "url", base + "/status");
        assertEquals(200, ok.get("code").getAsInt());
        // There is no space between "is" and the status, as in "http code is200".
        assertEquals("http code is200", ok.get("data").getAsString());

        JsonObject missing = invoke("com.android.hykeyboard.Tools#testUrl", "url", base + "/gone");
        // Any status other than 200 answers code 400, with the HTTP status in the message.
        assertEquals(400, missing.get("code").getAsInt());
        assertEquals("http code is404", missing.get("message").getAsString());
    }

    @Test
    public void fetchUrlAnswersTheBody() throws Exception {
        JsonObject response = invoke("com.android.hykeyboard.Tools#fetchUrl", "url", base + "/status");
        assertEquals(200, response.get("code").getAsInt());
        // The body comes back decoded as UTF-8 with the Chinese key intact.
        assertEquals("{\"状态\":\"ok\"}", response.get("data").getAsString());
    }

    @Test
    public void emptyUrlAnswers400WithTheMessage() throws Exception {
        JsonObject response = invoke("com.android.hykeyboard.Tools#fetchUrl", "url", "");
        assertEquals(400, response.get("code").getAsInt());
        // The Chinese message says the url parameter must not be empty.
        assertEquals("url 参数不能为空", response.get("message").getAsString());
    }

    @Test
    public void getClipboardAnswersTheFirstItemOrEmpty() throws Exception {
        // With no clip set, data is an empty string rather than absent.
        assertEquals("", invoke("com.android.hykeyboard.Tools#getClipboard").get("data").getAsString());

        ClipData clip = ClipData.newPlainText("codes", "first 一");
        // Only the first item's text is expected; the second item is ignored.
        clip.addItem(new ClipData.Item("second"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        assertEquals("first 一", invoke("com.android.hykeyboard.Tools#getClipboard").get("data").getAsString());

        // A URI-only clip has no text, so the answer falls back to an empty string.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://contacts/people/1")));
        assertEquals("", invoke("com.android.hykeyboard.Tools#getClipboard").get("data").getAsString());
    }

    @Test
    public void setWallpaperSetsTheRenderedText() throws Exception {
        // The content argument is Base64 of UTF-8 text; here it decodes to two lines, one Chinese
        // and one English.
        String content = Base64.encodeToString("早安\nGood morning".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        JsonObject data = invoke("com.android.hykeyboard.Tools#setWallpaper", "content", content)
                .getAsJsonObject("data");
        // The answer carries a positive wallpaper id and the rendered size, 720×1280.
        assertTrue(data.get("wallpaperId").getAsInt() > 0);
        assertEquals(720, data.get("width").getAsInt());
        assertEquals(1280, data.get("height").getAsInt());
    }

    @Test
    public void whitespaceWallpaperContentAnswers400() throws Exception {
        // Text that is only whitespace after decoding counts as empty and answers 400 with the
        // Chinese empty-content message.
        String content = Base64.encodeToString(" \n\t".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        JsonObject response = invoke("com.android.hykeyboard.Tools#setWallpaper", "content", content);
        assertEquals(400, response.get("code").getAsInt());
        assertEquals("壁纸内容不能为空", response.get("message").getAsString());
    }
}
