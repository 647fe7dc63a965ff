/*
 * Keeps the application context in a static field when the process starts, so code without a
 * Context can fetch it, and holds a static slot for the AppOpenManager.
 */
package com.Example.dslr.bokeh.camera.GooglesAds;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    // Set by SplashActivity once the ad unit ids are read.
    public static AppOpenManager appOpenManager;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
