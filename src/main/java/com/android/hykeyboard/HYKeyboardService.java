/*
 * An input method service that inflates a keyboard view loaded with the qwerty layout and a
 * separate candidate bar, and sends key codes and tapped candidates into the current input
 * connection. onKey reads and flips the shift state on mKeyboardView, so onCreateInputView must
 * have run before any key arrives. The candidate bar and the keyboard share nothing except the
 * service's input connection and its hide request.
 */
package com.android.hykeyboard;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * 输入法服务：创建键盘视图与候选词栏，并把按键提交到当前输入框。
 */
public class HYKeyboardService extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {

    /**
     * Set only by onCreateInputView; the view also holds the shift state that onKey reads and
     * toggles.
     */
    private HYKeyboardView mKeyboardView;

    @Override
    public View onCreateInputView() {
        mKeyboardView = (HYKeyboardView) getLayoutInflater().inflate(R.layout.keyboard, null);
        mKeyboardView.setKeyboard(new Keyboard(this, R.xml.qwerty));
        mKeyboardView.setOnKeyboardActionListener(this);
        return mKeyboardView;
    }

    @Override
    public View onCreateCandidatesView() {
        View bar = getLayoutInflater().inflate(R.layout.candidates, null);
        CandidateView candidateView = bar.findViewById(R.id.candidates);
        // Cursor position 1 puts the cursor just after the committed candidate text.
        candidateView.setOnCandidateSelectedListener(text -> getCurrentInputConnection().commitText(text, 1));
        // The bar's hide button hides the whole input window, keyboard included, not just the bar.
        candidateView.setOnHideKeyboardListener(() -> requestHideSelf(0));
        return bar;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        // 候选栏带有收起按钮，随键盘一起显示
        setCandidatesViewShown(true);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // With no field bound there is nowhere to send the key, so it is dropped.
        if (ic == null) return;
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
                // Shift is a plain toggle that nothing resets: after shift, o, k the field gets
                // "OK", and it stays upper case until shift is pressed again.
                mKeyboardView.setShifted(!mKeyboardView.isShifted());
                break;
            case Keyboard.KEYCODE_DELETE:
                // Removes one char before the cursor and none after it; on an empty field nothing
                // changes.
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_DONE:
                // The low bits of imeOptions hold the field's action; only values above
                // IME_ACTION_NONE (1) are real actions, so UNSPECIFIED (0) and NONE fall through
                // to a newline.
                int action = getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION;
                if (action > EditorInfo.IME_ACTION_NONE) {
                    ic.performEditorAction(action);
                } else {
                    // sendKeyChar turns '\n' into an Enter key press, which a multi-line field
                    // takes as a line break.
                    sendKeyChar('\n');
                }
                break;
            default:
                // Other codes are the key's own character: 'q' commits "q", or "Q" while shifted.
                String text = String.valueOf((char) primaryCode);
                ic.commitText(mKeyboardView.isShifted() ? text.toUpperCase() : text, 1);
        }
    }

    /**
     * Text keys, press and release feedback and swipes are accepted but ignored.
     */
    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
