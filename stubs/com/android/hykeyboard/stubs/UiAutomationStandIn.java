/*
 * Feeds UiDevice nodes built from the topmost shown window's views.
 */
package com.android.hykeyboard.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.UiAutomation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.List;

/**
 * Stand-in for the phone's accessibility side of UiAutomation, which UiDevice queries: waits for
 * the main looper to be idle and gives the node tree of the topmost window that is shown.
 */
@Implements(UiAutomation.class)
public class UiAutomationStandIn extends ShadowUiAutomation {

    @Implementation
    protected void waitForIdle(long idleTimeoutMillis, long globalTimeoutMillis) {
        // Ignores both timeouts and never throws TimeoutException, unlike UiAutomation, which
        // waits for accessibility events to settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    @Implementation
    protected AccessibilityNodeInfo getRootInActiveWindow() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown()) {
                return node(roots.get(i));
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo node(View view) {
        AccessibilityNodeInfo info = view.createAccessibilityNodeInfo();
        info.setVisibleToUser(view.isShown());
        if (view.getId() != View.NO_ID) {
            info.setViewIdResourceName(view.getResources().getResourceName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shadowOf(info).addChild(node(group.getChildAt(i)));
            }
        }
        return info;
    }
}
