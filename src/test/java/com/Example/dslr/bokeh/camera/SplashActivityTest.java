/*
 * Checks that SplashActivity's background work copies four ad unit ids from string resources into
 * AdConfig and creates BaseApplication.appOpenManager, and that MainActivity opens, and the splash
 * finishes, only after two seconds.
 */
package com.Example.dslr.bokeh.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.Example.dslr.bokeh.camera.GooglesAds.BaseApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.ads.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void readsAdIdsThenOpensHomeAfterTwoSeconds() {
        // AsyncTask work waits on this paused executor until runAll, and idle then runs what it
        // posted back to the main looper.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(splash.getString(R.string.banner), AdConfig.bannerId);
        assertEquals(splash.getString(R.string.nativeid), AdConfig.nativeId);
        assertEquals(splash.getString(R.string.inter), AdConfig.interstitialId);
        assertEquals(splash.getString(R.string.add_open), AdConfig.appOpenId);
        assertNotNull(BaseApplication.appOpenManager);
        // Nothing may start before the delay has passed.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moves the paused main looper's clock 2000 ms ahead and runs the posts due by then, so a
        // longer delay would fail here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
