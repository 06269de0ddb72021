/*
 * Instrumentation test class that answers queries from an external UI-automation client. version
 * returns a fixed string. findElement decodes a JSON Selector from the "selector" runner argument,
 * finds the first matching on-screen object and reports its properties. init runs before each test
 * and creates the UiDevice and Gson that both methods use. Results go back in the same
 * "invoke_response" status bundle that AbstractTest produces, through this class's own copies of
 * those helpers.
 */
package com.android.hykeyboard;

import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.uiautomator.BySelector;
import androidx.test.uiautomator.UiDevice;
import androidx.test.uiautomator.UiObject2;

import com.android.hykeyboard.automator.Element;
import com.android.hykeyboard.automator.Response;
import com.android.hykeyboard.automator.Selector;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

public class Driver {

    private static final String version = "11.5.0";

    private UiDevice device;
    private Gson gson;


    @Before
    public void init() {
        device = UiDevice.getInstance(InstrumentationRegistry.getInstrumentation());
        gson = new Gson();
    }

    @Test
    public void version() {
        sendSuccess(version);
    }

    @Test
    public void findElement()
    {
        try {
            Bundle args = InstrumentationRegistry.getArguments();
            String selectData = args.getString("selector");
            // If the selector argument is missing, fromJson yields null and the call to by()
            // throws. Malformed JSON also throws. Both cases end in the catch block as a 400
            // failure.
            Selector selector = gson.fromJson(selectData, Selector.class);
            BySelector bySelector = selector.by();
            UiObject2 obj = device.findObject(bySelector);


            // When nothing matches, this Element is still sent as a success. A client tells a hit
            // from a miss by the exist field, which only the branch below sets to true.
            Element element = new Element();
            if(obj != null)
            {
                element.setExist(true);
                element.setResourceId(obj.getResourceName());
                element.setChildCount(obj.getChildCount());
                element.setText(obj.getText());
                element.setContentDescription(obj.getContentDescription());
                element.setClazz(obj.getClassName());
                element.setApplicationPackage(obj.getApplicationPackage());
                element.setChecked(obj.isChecked());
                element.setCheckable(obj.isCheckable());
                element.setClickable(obj.isClickable());
                element.setEnabled(obj.isEnabled());
                element.setFocused(obj.isFocused());
                element.setFocusable(obj.isFocusable());
                element.setLongClickable(obj.isLongClickable());
                element.setScrollable(obj.isScrollable());
                element.setSelected(obj.isSelected());
                // These are the visible bounds on screen, so a partly scrolled-off object reports
                // only its visible part.
                element.setBounds(obj.getVisibleBounds());
            }

            sendSuccess(element);
        } catch (Exception e)
        {
            handleException(e);
        }
    }

    private void handleException(Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString("invoke_response",  gson.toJson(Response.fail(400, e.getMessage())));
        InstrumentationRegistry.getInstrumentation().sendStatus(0, bundle);
    }

    private void sendSuccess(Object data) {
        Bundle bundle = new Bundle();
        bundle.putString("invoke_response", gson.toJson(Response.success(data)));
        InstrumentationRegistry.getInstrumentation().sendStatus(0, bundle);
    }

}
