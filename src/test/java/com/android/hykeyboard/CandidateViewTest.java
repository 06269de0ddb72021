/*
 * Robolectric tests for CandidateView's touch mapping on a 480×48 bar: a tap picks a candidate by
 * its horizontal slot, a tap past the last candidate is not consumed, and the hide button at the
 * right edge wins over candidates. The listeners set in layOut record selections in selected and
 * hide requests in hides.
 */
package com.android.hykeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CandidateViewTest {

    private CandidateView view;
    private final List<String> selected = new ArrayList<>();
    private int hides;

    @Before
    public void layOut() {
        view = new CandidateView(RuntimeEnvironment.getApplication());
        // A direct layout gives the view a width without a parent; every tap x below relies on
        // this 480 px width.
        view.layout(0, 0, 480, 48);
        view.setOnCandidateSelectedListener(selected::add);
        view.setOnHideKeyboardListener(() -> hides++);
        view.setCandidates(Arrays.asList(new PinyinEngine.Entry("我"), new PinyinEngine.Entry("喔"),
                new PinyinEngine.Entry("握")));
    }

    /**
     * Sends only ACTION_DOWN and returns whether the view consumed it, so these tests expect
     * selection on the down event alone.
     */
    private boolean tapAt(float x) {
        long now = SystemClock.uptimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
    }

    @Test
    public void slotFollowsTheTapsX() {
        assertTrue(tapAt(10));
        assertTrue(tapAt(90));
        // Taps at x 10, 90 and 239 pick slots 0, 1 and 2; with the next test, the third slot must
        // end between x 239 and 250.
        assertTrue(tapAt(239));
        assertEquals(Arrays.asList("我", "喔", "握"), selected);
    }

    @Test
    public void tapPastTheLastCandidateIsNotConsumed() {
        assertFalse(tapAt(250));
        assertTrue(selected.isEmpty());
    }

    @Test
    public void buttonAreaHidesEvenWithCandidatesShown() {
        // Six candidates instead of three, so candidate slots may reach x 470, yet the hide area
        // must still take that tap.
        view.setCandidates(Arrays.asList(new PinyinEngine.Entry("a"), new PinyinEngine.Entry("b"),
                new PinyinEngine.Entry("c"), new PinyinEngine.Entry("d"), new PinyinEngine.Entry("e"),
                new PinyinEngine.Entry("f")));
        assertTrue(tapAt(470));
        assertEquals(1, hides);
        // The hide tap must not also count as a selection.
        assertTrue(selected.isEmpty());
    }
}
