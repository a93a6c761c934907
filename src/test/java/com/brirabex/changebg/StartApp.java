/*
 * Resolves the app's launcher activity through the package manager and loads its class by
 * reflection. It then drives that activity through Robolectric's create, start and resume steps
 * with the launch intent and drains the main looper. Finally it draws the window's decor view into
 * a bitmap and writes it as a PNG under target, relative to the working directory.
 */
package com.brirabex.changebg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the app's launcher activity under Robolectric, as the
 * launcher would, and saves a screenshot of its first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage answers null when no activity is declared for the launcher,
        // and the component lookup below then throws before any screen is built.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Idling runs work posted during setup, such as layout, so the decor view has a nonzero
        // size; Bitmap.createBitmap rejects a width or height of 0.
        shadowOf(activity.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The printed path is absolute, so it can be found whatever folder the test ran from.
        System.out.println("Started " + screen.getSimpleName() + "; screenshot: " + out);
    }
}
