/*
 * Runs one test method the way an instrumentation run would and collects every status bundle it
 * sends; DriverTest and its peers call run directly.
 */
package com.android.hykeyboard.stubs;

import android.app.Activity;
import android.app.IInstrumentationWatcher;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the part of `am instrument -w -e KEY VALUE -e class Class#method` under Robolectric: runs
 * that method through JUnit with the arguments and prints each status bundle it sends. Started with
 * mvn -Dtest=AmInstrument -Dclass=Class#method -De.KEY=VALUE; not part of the plain test run.
 * -Dscreen=A,B first puts a screen with one TextView per text on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AmInstrument {

    @Test
    public void instrument() throws Exception {
        Bundle args = new Bundle();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("e.")) {
                args.putString(key.substring(2), System.getProperty(key));
            }
        }
        String screen = System.getProperty("screen");
        if (screen != null) {
            showScreen(screen.split(","));
        }
        for (Bundle status : run(System.getProperty("class"), args)) {
            for (String key : status.keySet()) {
                System.out.println("INSTRUMENTATION_STATUS: " + key + "=" + status.get(key));
            }
        }
    }

    /** Shows an activity holding a TextView for each text, one under another. */
    public static Activity showScreen(String... texts) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String text : texts) {
            TextView view = new TextView(activity);
            view.setText(text);
            layout.addView(view);
        }
        activity.setContentView(layout);
        return activity;
    }

    /** Runs "Class#method" with the arguments and returns the status bundles it sent. */
    public static List<Bundle> run(String target, Bundle args) throws Exception {
        List<Bundle> statuses = new ArrayList<>();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        InstrumentationRegistry.registerInstance(instrumentation, args);
        Field watcher = Instrumentation.class.getDeclaredField("mWatcher");
        watcher.setAccessible(true);
        watcher.set(instrumentation, new IInstrumentationWatcher.Stub() {
            @Override
            public void instrumentationStatus(ComponentName name, int resultCode, Bundle results) {
                statuses.add(results);
            }

            @Override
            public void instrumentationFinished(ComponentName name, int resultCode, Bundle results) {
            }
        });
        String[] parts = target.split("#");
        Result result = new JUnitCore().run(Request.method(Class.forName(parts[0]), parts[1]));
        if (!result.wasSuccessful()) {
            throw new AssertionError(result.getFailures().get(0).getTrace());
        }
        return statuses;
    }
}
