/*
 * Runs as a standalone program. main sets Robolectric system properties, runs the launch test
 * through JUnitCore, prints the trace of each failure and exits with 0 on success or 1 otherwise.
 * The launch test starts the manifest's launcher activity and drains the main looper. It then
 * draws the window's decor view into a bitmap, writes that as a PNG and prints every visible,
 * non-empty text on screen. The output path passes from main to the test through the
 * launch.screenshot system property, which defaults to target/launch.png.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's launcher activity under Robolectric, prints the text on its screen and saves a PNG
 * of its window.
 * Not a test (the name matches no Surefire pattern): run it with
 *   mvn -q test-compile exec:java [-Dexec.args=out.png]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    public static void main(String[] args) {
        // These properties are set before JUnitCore creates the Robolectric runner, so the runner
        // sees them.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Native graphics draws the window
        System.setProperty("robolectric.graphicsMode", "NATIVE");
        if (args.length > 0) {
            // The first argument becomes the screenshot path, which the test reads back from this
            // property.
            System.setProperty("launch.screenshot", args[0]);
        }
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's looper thread is not a daemon: exit explicitly (also ends mvn exec:java)
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so the decor view is laid
        // out and has a size when it is drawn.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. A width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("launch.screenshot", "target/launch.png"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        printText(decor);
        System.out.println("launched " + cls.getName() + " (" + decor.getWidth() + "x" + decor.getHeight()
                + "), screenshot: " + out.getAbsolutePath() + " " + out.length() + " bytes");
    }

    /**
     * Walks the view tree depth first. An invisible or gone view is skipped together with all its
     * children, because visibility is checked before recursing. TextView subclasses such as
     * buttons and edit texts are printed too.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
