// Stand-in for the ad service: no ad SDK is served here, so no app-open ad is ever shown.
package com.Example.dslr.bokeh.camera.GooglesAds;

import android.content.Context;

public class AppOpenManager {
    public AppOpenManager(Context context) {
    }
}
