/*
 * Opens the launcher activity with the MAIN action and saves a PNG of its decor view, so the start
 * screen can be inspected without a device.
 */
package com.galvovo.teacher.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galvovo.teacher.im.view.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the backend stand-in (started by the runner) and the launcher
 * activity under Robolectric; writes what the screen shows to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        View screen = activity.getWindow().getDecorView();
        // The NATIVE graphics mode is what makes this drawing produce real pixels. The bitmap
        // takes the size the decor view was given by start.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Throws, failing the test, if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start-screen.png");
    }
}
