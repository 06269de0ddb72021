/*
 * Runs device-side helper jobs as instrumented tests. Each test reads its input from the
 * instrumentation arguments, does one job, and reports the outcome through sendSuccess or
 * sendException, which it inherits from AbstractTest and calls with the shared Gson. JUnit runs
 * init before each test, so context and gson are always set when a test starts. The two HTTP tests
 * issue a GET to the "url" argument. The wallpaper test decodes the "content" argument, renders it
 * to a bitmap by way of createWallpaperBitmap and wrapText, and installs that bitmap on both the
 * home and lock screens.
 */
package com.android.hykeyboard;

import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class Tools extends AbstractTest {

    /**
     * This is the target app's context, set fresh in init; the tests use it for system services
     * and display metrics.
     */
    private Context context;
    private Gson gson;

    @Before
    public void init() {
        // The target context is used here, not the instrumentation's own, so services and
        // resources belong to the app under test.
        context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        gson = new Gson();
    }

    @Test
    public void testUrl() throws Exception {
        // The response body is never read, so this test only checks reachability. Any code from
        // 200 to 399 is reported as success, for example "http code is204".
        HttpURLConnection conn = null;
        try {
            String urlStr = InstrumentationRegistry.getArguments().getString("url");
            if (urlStr == null || urlStr.isEmpty()) {
                throw new IllegalArgumentException("url 参数不能为空");
            }

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // getResponseCode sends the request. Connecting and reading each wait at most 5000 ms
            // before throwing, and the catch below reports that exception.
            int responseCode = conn.getResponseCode();
            if (responseCode >= 200 && responseCode < 400) {
                sendSuccess(gson, "http code is" + responseCode);
            } else {
                throw new RuntimeException("http code is" + responseCode);
            }
        } catch (Exception e) {
            // Every failure in the try, including a missing or malformed url, is passed to
            // sendException instead of propagating.
            sendException(gson, e);
        } finally {
            // conn is still null when the failure happens before openConnection, hence the check.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Test
    public void fetchUrl() throws Exception {
        // Same request as testUrl, but the whole response body is read into memory and returned as
        // text.
        HttpURLConnection conn = null;
        try {
            String urlStr = InstrumentationRegistry.getArguments().getString("url");
            if (urlStr == null || urlStr.isEmpty()) {
                throw new IllegalArgumentException("url 参数不能为空");
            }

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("User-Agent", "curl/8.7.1");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int responseCode = conn.getResponseCode();
            if (responseCode >= 200 && responseCode < 400) {
                StringBuilder content = new StringBuilder();
                try (
                        InputStream inputStream = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))
                ) {
                    // The body is decoded as UTF-8 whatever charset the headers name, and it is
                    // read in 4096-char chunks. A 10000-char body takes reads of 4096, 4096 and
                    // 1808.
                    char[] buffer = new char[4096];
                    int length;
                    while ((length = reader.read(buffer)) != -1) {
                        content.append(buffer, 0, length);
                    }
                }
                sendSuccess(gson, content.toString());
            } else {
                throw new RuntimeException("http code is" + responseCode);
            }
        } catch (Exception e) {
            sendException(gson, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Test
    public void getClipboard() throws Exception {
        // When the service is null, nothing is sent, neither success nor exception. Nothing in
        // this method is caught, so any exception fails the test.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            String ret = "";
            // Only the first clip item's text is returned. An empty clipboard, or a first item with
            // no text such as a URI or intent, gives "".
            if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
                ret = clipData.getItemAt(0).getText().toString();
            }
            sendSuccess(gson, ret);
        }
    }

    @Test
    public void setWallpaper() {
        Bitmap wallpaperBitmap = null;
        try {
            // content must be Base64 of UTF-8 text. Bad Base64 throws and is reported. The decoded
            // text is trimmed, so input made only of whitespace fails the second check.
            String content = InstrumentationRegistry.getArguments().getString("content");
            if (content == null || content.isEmpty()) {
                throw new IllegalArgumentException("content 参数不能为空");
            }

            String wallpaperText = new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
            if (wallpaperText.isEmpty()) {
                throw new IllegalArgumentException("壁纸内容不能为空");
            }

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The bitmap is at least 720x1280. A 1080x2400 display keeps its own size, while a
            // 600x1024 display gets 720x1280.
            int baseWidth = Math.max(metrics.widthPixels, 720);
            int baseHeight = Math.max(metrics.heightPixels, 1280);
            wallpaperBitmap = createWallpaperBitmap(wallpaperText, baseWidth, baseHeight);
            // One call sets both the system and lock wallpapers, with no crop and with backup
            // allowed. A returned id of zero or less, or one that differs from the current system
            // wallpaper id, counts as failure.
            int wallpaperId = wallpaperManager.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
            int currentSystemWallpaperId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            if (wallpaperId <= 0 || currentSystemWallpaperId != wallpaperId) {
                throw new IllegalStateException("壁纸设置结果校验失败");
            }

            Map<String, Integer> result = new HashMap<>();
            result.put("wallpaperId", wallpaperId);
            result.put("width", baseWidth);
            result.put("height", baseHeight);
            sendSuccess(gson, result);
        } catch (Exception e) {
            sendException(gson, e);
        } finally {
            // The bitmap is recycled on both success and failure to free its pixels at once. The
            // null check covers a failure that happens before the bitmap exists.
            if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
                wallpaperBitmap.recycle();
            }
        }
    }

    /**
     * Draws white, left-aligned, shadowed text on a dark blue fill. The text is wrapped to the
     * width minus 6% padding on each side, and the last line's baseline sits at 76% of the height.
     */
    private Bitmap createWallpaperBitmap(String text, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int backgroundColor = Color.rgb(14, 35, 59);
        canvas.drawColor(backgroundColor);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // Text size follows the width but never drops below 28 px. A width of 1080 gives 37.8,
        // while 720 gives 25.2, which is raised to 28.
        textPaint.setTextSize(Math.max(28f, width * 0.035f));
        textPaint.setShadowLayer(3f, 1f, 1f, Color.BLACK);

        float horizontalPadding = width * 0.06f;
        // For a width of 1080, the padding is 64.8 and each line may be up to 950.4 wide.
        float maxTextWidth = width - (horizontalPadding * 2);
        List<String> lines = wrapText(text, textPaint, maxTextWidth);
        float lineHeight = textPaint.getFontSpacing() * 1.25f;
        float totalTextHeight = lines.size() * lineHeight;
        // The first baseline is chosen so that the last one lands at 0.76 * height. With 3 lines
        // of height 50 on a height of 2400, startY = 1824 - 150 + 50 = 1724, giving baselines at
        // 1724, 1774 and 1824.
        float startY = height * 0.76f - totalTextHeight + lineHeight;

        for (String line : lines) {
            canvas.drawText(line, horizontalPadding, startY, textPaint);
            startY += lineHeight;
        }

        return bitmap;
    }

    /**
     * Splits text into lines no wider than maxWidth. It wraps by measured characters, not at word
     * boundaries, and every source line break starts a new line.
     */
    private List<String> wrapText(String text, Paint paint, float maxWidth) {
        List<String> lines = new ArrayList<>();
        String normalized = text.replace("\r\n", "\n").replace('\r', '\n');
        // The -1 limit keeps trailing empty strings, so "ab\r\n\r\ncd" yields "ab", "", "cd", and
        // "ab\n" ends with an empty line.
        String[] paragraphs = normalized.split("\n", -1);
        for (String paragraph : paragraphs) {
            if (paragraph.isEmpty()) {
                lines.add("");
                continue;
            }
            int start = 0;
            while (start < paragraph.length()) {
                // breakText measures forward from start and returns how many chars fit within
                // maxWidth.
                int breakCount = paint.breakText(paragraph, start, paragraph.length(), true, maxWidth, null);
                if (breakCount <= 0) {
                    // When not even one char fits, one whole code point is taken anyway, so start
                    // still advances.
                    breakCount = Character.charCount(paragraph.codePointAt(start));
                }
                int end = Math.min(start + breakCount, paragraph.length());
                // never split a surrogate pair across two lines
                if (end < paragraph.length() && Character.isHighSurrogate(paragraph.charAt(end - 1))) {
                    end--;
                }
                lines.add(paragraph.substring(start, end));
                start = end;
            }
        }
        return lines;
    }

}
