/*
 * Instrumentation test entry point that adds one contact from the "name" and "number" runner
 * arguments. It reports the result through the inherited status helpers, using the context and
 * Gson that init sets up before the test.
 */
package com.android.hykeyboard;

import android.content.Context;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.hykeyboard.util.ContactUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

public class Contacts extends AbstractTest {

    private Context context;
    private Gson gson;

    @Before
    public void init() {
        context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        gson = new Gson();
    }

    //添加联系人
    @Test
    public void addContact() throws Exception{

        try {
            Bundle args = InstrumentationRegistry.getArguments();
            String name = args.getString("name");
            String phone = args.getString("number");
            ContactUtils.addContact(context, name, phone);
            sendSuccess(gson, name + " " + phone);
        } catch (Exception e) {
            // Any exception, including one thrown by ContactUtils, becomes a fail response instead
            // of failing the test.
            sendException(gson, e);
        }

    }
}
