/*
 * Renders HYKeyboardView into a bitmap with Robolectric's native graphics and reads single pixels.
 * It checks cap colours by key kind and shift state, and that pressing a narrow key draws a
 * preview bubble over the row gap above it while space draws none. The view comes from ImePhone,
 * so it is laid out inside the service's shown window; key_gap is the inset between a key's bounds
 * and its drawn cap.
 */
package com.android.hykeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.hykeyboard.stubs.ImePhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HYKeyboardViewTest {

    private HYKeyboardView view;
    private int inset;

    @Before
    public void showKeyboard() throws Exception {
        view = new ImePhone(HYKeyboardService.class).keyboardView;
        // key_gap is the offset from a key's top edge to its cap; cap pixels are read just below
        // it.
        inset = (int) view.getResources().getDimension(R.dimen.key_gap);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Keyboard.Key key(int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) return key;
        }
        // Fails the test when the layout has no key with that code.
        throw new AssertionError(code);
    }

    /** A pixel of the key's cap, just inside its top edge, clear of the label. */
    private int cap(Bitmap bitmap, int code) {
        Keyboard.Key key = key(code);
        // x is the key's centre and y is inset+2 below its top, so the read lands on the cap,
        // clear of the gap and the label.
        return bitmap.getPixel(key.x + key.width / 2, key.y + inset + 2);
    }

    private int color(int id) {
        // Colours are compared as ARGB ints with the drawn pixels.
        return view.getResources().getColor(id);
    }

    @Test
    public void capsAreDrawnInTheirKindsColours() {
        Bitmap plain = draw();
        assertEquals(color(R.color.key_bg_normal), cap(plain, 'q'));
        assertEquals(color(R.color.key_bg_enter), cap(plain, Keyboard.KEYCODE_DONE));
        assertEquals(color(R.color.key_bg_special), cap(plain, Keyboard.KEYCODE_DELETE));
        assertEquals(color(R.color.key_bg_special), cap(plain, Keyboard.KEYCODE_SHIFT));

        view.setShifted(true);
        // While shifted, the shift cap is drawn in candidate_highlight instead of key_bg_special.
        assertEquals(color(R.color.candidate_highlight), cap(draw(), Keyboard.KEYCODE_SHIFT));
    }

    private void pressDown(Keyboard.Key key) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the key stays pressed for the next draw.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                key.x + key.width / 2f, key.y + key.height / 2f, 0));
    }

    /** The row gap just above the key, where a preview bubble would cover the background. */
    private int above(Bitmap bitmap, Keyboard.Key key) {
        // key.y - 1 is the last pixel row above the key, which the test takes to be row gap, not
        // another key.
        return bitmap.getPixel(key.x + key.width / 2, key.y - 1);
    }

    @Test
    public void pressedNarrowKeyDrawsAPreviewAndSpaceDrawsNone() {
        Keyboard.Key x = key('x');
        Keyboard.Key space = key(' ');
        Bitmap idle = draw();
        // At rest the gap above x is not key-coloured, so key_bg_normal there after the press can
        // only come from the preview.
        assertNotEquals(color(R.color.key_bg_normal), above(idle, x));

        pressDown(x);
        assertEquals(color(R.color.key_bg_normal), above(draw(), x));

        // A second down on space: both gaps must then match the idle bitmap, so x's preview is
        // gone and space draws none.
        pressDown(space);
        Bitmap spacePressed = draw();
        assertEquals(above(idle, space), above(spacePressed, space));
        assertEquals(above(idle, x), above(spacePressed, x));
    }
}
