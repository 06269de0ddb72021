/*
 * Builds a field, starts and binds the service, and shows its window so tests can tap its views.
 */
package com.android.hykeyboard.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.hykeyboard.CandidateView;
import com.android.hykeyboard.HYKeyboardService;
import com.android.hykeyboard.HYKeyboardView;
import com.android.hykeyboard.R;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/**
 * Plays the phone's part for the input method: an EditText on screen, the service started and
 * bound to the field's input connection, its window shown, and taps on its views.
 */
public class ImePhone {

    public final EditText field;
    public final HYKeyboardService service;
    public final HYKeyboardView keyboardView;
    public final CandidateView candidateView;

    public ImePhone(Class<? extends HYKeyboardService> serviceClass) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        activity.setContentView(field);
        service = Robolectric.buildService(serviceClass).create().get();
        // The system's calls: a window token, the field's input connection, then show.
        InputMethodService.InputMethodImpl ime =
                (InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface();
        // attachToken needs a display area that Robolectric lacks: the window gets its token directly.
        Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(service.getWindow(), new Binder());
        EditorInfo info = new EditorInfo();
        ime.startInput(field.onCreateInputConnection(info), info);
        ime.showSoftInput(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = service.getWindow().getWindow().getDecorView();
        keyboardView = decor.findViewById(R.id.keyboard);
        candidateView = decor.findViewById(R.id.candidates);
    }

    /** Taps a key at its centre: a letter as itself, or shift, delete, space or enter. */
    public void press(String name) {
        int code = name.equals("shift") ? Keyboard.KEYCODE_SHIFT : name.equals("delete") ? Keyboard.KEYCODE_DELETE
                : name.equals("space") ? ' ' : name.equals("enter") ? Keyboard.KEYCODE_DONE : name.charAt(0);
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                tap(keyboardView, key.x + key.width / 2f, key.y + key.height / 2f);
                return;
            }
        }
        throw new IllegalArgumentException("no key " + name);
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms later, but no time passes as it would on a real phone.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
