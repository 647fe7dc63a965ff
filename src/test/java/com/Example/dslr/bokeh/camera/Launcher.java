/*
 * Runs the app end to end without a device. main starts JUnit on the nested Host test, which
 * builds each activity named by the package's launch intent and idles it. For each screen it saves
 * a screenshot, then runs queued AsyncTask work and two seconds of main-looper time before
 * following whatever activity was started. The loop ends at the first screen that starts nothing.
 */
package com.Example.dslr.bokeh.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: plays the host's part under Robolectric. It opens the app from its launch intent,
 * lets each screen run and follows the activity it starts, writes a PNG of every screen shown
 * under target/screens/ and prints which activities ran.
 */
public class Launcher {

    public static void main(String[] args) {
        // JUnitCore runs Host under its RobolectricTestRunner annotation, which sets up the
        // simulated Android environment that a plain main cannot.
        Result result = JUnitCore.runClasses(Host.class);
        for (Object failure : result.getFailures()) {
            System.err.println(failure);
        }
        // Robolectric leaves worker threads running, which exec:java would wait for.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void run() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            // A paused executor queues AsyncTask work instead of running it, so that work runs
            // only at runAll below, after the screenshot.
            PausedExecutorService background = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(background);
            // The launch intent points at the manifest's launcher activity; when there is none, it
            // is null and the loop never runs.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File screens = new File("target/screens");
            screens.mkdirs();
            while (intent != null) {
                // The screen's class is loaded by name from the intent's component, and asSubclass
                // throws if it is not an Activity.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Started " + screen.getSimpleName());
                View window = activity.getWindow().getDecorView();
                // The decor view has the simulated screen's size after setup; a zero width or
                // height would make createBitmap throw.
                Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(picture));
                // There is one PNG per activity class, so a screen shown twice overwrites its
                // earlier picture.
                try (FileOutputStream out = new FileOutputStream(new File(screens, screen.getSimpleName() + ".png"))) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                background.runAll();
                // Two seconds of idle time also fire delayed posts, which may be what starts the
                // next activity.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
                // Only the next started activity is followed, and null ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
