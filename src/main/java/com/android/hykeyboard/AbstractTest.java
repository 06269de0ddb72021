/*
 * Base for instrumentation tests that report back to the test runner. Each helper wraps its
 * payload in a Response, serializes it with the caller's Gson, and sends it as the
 * "invoke_response" string with status code 0.
 */
package com.android.hykeyboard;

import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.hykeyboard.automator.Response;
import com.google.gson.Gson;

public abstract class AbstractTest {

    /**
     * Failures are always reported with code 400 and the exception's message, which can be null.
     */
    protected void sendException(Gson gson, Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString("invoke_response", gson.toJson(Response.fail(400, e.getMessage())));
        InstrumentationRegistry.getInstrumentation().sendStatus(0, bundle);
    }

    protected void sendSuccess(Gson gson, Object data) {
        Bundle bundle = new Bundle();

        bundle.putString("invoke_response", gson.toJson(Response.success(data)));
        InstrumentationRegistry.getInstrumentation().sendStatus(0, bundle);
    }
}
