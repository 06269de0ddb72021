/*
 * Tests the Driver automator methods by running each one as a single JUnit method through
 * AmInstrument and parsing the invoke_response JSON from the first status bundle it sends. invoke
 * is shared with ContactsTest and ToolsTest. findOnScreen first shows an activity with two
 * TextViews so that findElement has views to search.
 */
package com.android.hykeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.hykeyboard.stubs.AmInstrument;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    static JsonObject invoke(String target, String... keyValues) throws Exception {
        Bundle args = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.putString(keyValues[i], keyValues[i + 1]);
        }
        // Only the first status bundle is read; a method that sends none makes get(0) throw.
        Bundle status = AmInstrument.run(target, args).get(0);
        return JsonParser.parseString(status.getString("invoke_response")).getAsJsonObject();
    }

    @Test
    public void versionAnswersTheVersion() throws Exception {
        JsonObject response = invoke("com.android.hykeyboard.Driver#version");
        assertEquals(200, response.get("code").getAsInt());
        assertEquals("11.5.0", response.get("data").getAsString());
    }

    /** The Element that findElement answers for the selector, on a screen of two TextViews. */
    private static JsonObject findOnScreen(String selector) throws Exception {
        AmInstrument.showScreen("Hello", "World");
        return invoke("com.android.hykeyboard.Driver#findElement", "selector", selector).getAsJsonObject("data");
    }

    @Test
    public void findElementAnswersTheMatchingViewOnScreen() throws Exception {
        JsonObject data = findOnScreen("{\"text\":\"World\"}");
        assertTrue(data.get("exist").getAsBoolean());
        assertEquals("World", data.get("text").getAsString());
        assertEquals("android.widget.TextView", data.get("clazz").getAsString());
        JsonObject bounds = data.getAsJsonObject("bounds");
        // Bounds are in screen pixels: height is positive, and top is positive because "World"
        // sits below "Hello".
        assertTrue(bounds.get("bottom").getAsInt() > bounds.get("top").getAsInt());
        assertTrue(bounds.get("top").getAsInt() > 0);
    }

    @Test
    public void everySetSelectorFieldNarrowsTheMatch() throws Exception {
        // The class alone matches both views; the text then matches neither.
        assertFalse(findOnScreen("{\"clazz\":\"android.widget.TextView\",\"text\":\"Nobody\"}")
                .get("exist").getAsBoolean());
    }

    @Test
    public void malformedSelectorAnswers400WithTheMessage() throws Exception {
        // The selector JSON is cut off after the colon; the 400 message is expected to carry the
        // parser's "End of input" text.
        JsonObject response = invoke("com.android.hykeyboard.Driver#findElement", "selector", "{\"text\":");
        assertEquals(400, response.get("code").getAsInt());
        assertTrue(response.get("message").getAsString().contains("End of input"));
    }
}
