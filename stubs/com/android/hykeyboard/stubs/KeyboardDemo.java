/*
 * Types space-separated key names through ImePhone, prints the field, and can save the candidate
 * bar stacked above the keyboard as a PNG.
 */
package com.android.hykeyboard.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.android.hykeyboard.HYKeyboardService;

import java.io.FileOutputStream;

/**
 * Example: types -Dkeys="h i space" into a field through the keyboard and prints the field's text;
 * with -Dpng=path it also saves the candidate bar and the keyboard as a picture.
 * Started with mvn -Dtest=KeyboardDemo; not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardDemo {

    @Test
    public void type() throws Exception {
        ImePhone phone = new ImePhone(HYKeyboardService.class);
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (!key.isEmpty()) phone.press(key);
        }
        System.out.println("field: " + phone.field.getText());
        String png = System.getProperty("png");
        if (png != null) {
            View bar = phone.candidateView;
            View keys = phone.keyboardView;
            Bitmap bitmap = Bitmap.createBitmap(keys.getWidth(), bar.getHeight() + keys.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bar.draw(canvas);
            canvas.translate(0, bar.getHeight());
            keys.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png);
        }
    }
}
