package com.android.hykeyboard;

import static org.junit.Assert.assertEquals;

import com.android.hykeyboard.stubs.ImePhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HYKeyboardServiceTest {

    /** Counts the service's requests to hide the keyboard, which go to the system on a phone. */
    public static class HideCountingService extends HYKeyboardService {
        int hideRequests;

        @Override
        public void requestHideSelf(int flags) {
            // Calls through to super so the service still hides as it would on a phone.
            hideRequests++;
            super.requestHideSelf(flags);
        }
    }

    @Test
    public void tappedKeysReachTheField() throws Exception {
        ImePhone phone = new ImePhone(HYKeyboardService.class);
        // Shift is never reset, so o and k come out upper case, and x goes in as X and is then
        // deleted, leaving "hi OK".
        for (String key : "h i space shift o k x delete".split(" ")) {
            phone.press(key);
        }
        assertEquals("hi OK", phone.field.getText().toString());
    }

    @Test
    public void tappedCandidateIsCommitted() throws Exception {
        ImePhone phone = new ImePhone(HYKeyboardService.class);
        phone.candidateView.setCandidates(Arrays.asList(new PinyinEngine.Entry("你好"), new PinyinEngine.Entry("你们")));
        // x 120 lands in the second candidate's slot, so "你们" is committed.
        ImePhone.tap(phone.candidateView, 120, 10);
        assertEquals("你们", phone.field.getText().toString());
    }

    @Test
    public void hideButtonAsksToHideTheKeyboard() throws Exception {
        ImePhone phone = new ImePhone(HideCountingService.class);
        // 5 px from the right edge is the hide button; no candidates are set and nothing is
        // committed.
        ImePhone.tap(phone.candidateView, phone.candidateView.getWidth() - 5, 10);
        assertEquals(1, ((HideCountingService) phone.service).hideRequests);
        assertEquals("", phone.field.getText().toString());
    }
}
