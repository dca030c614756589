/*
 * Starts StubServer and then MainActivity, and idles the main looper so work posted during startup
 * runs. It then draws the whole window into a PNG under target/screens and prints the file's path.
 * Native graphics mode makes drawing produce real pixels, and the qualifiers fix the screen at 360
 * by 640 dp.
 */
package com.tortator.learnword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its users do: the server stand-in, then MainActivity under Robolectric. Run
 * with the README's start command; it leaves a picture of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("First screen: " + save(activity.getWindow().getDecorView(), "home"));
    }

    static String save(View view, String name) throws Exception {
        // createBitmap throws on a zero width or height, so the view must already be laid out,
        // which setup() does.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsolutePath();
    }
}
