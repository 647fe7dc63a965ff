/*
 * Splash screen that prepares ad configuration and then moves to MainActivity. onCreate
 * initializes AdConfig and starts LoadTask, which copies four ad unit IDs from string resources
 * into AdConfig's static fields off the main thread. onPostExecute, back on the main thread,
 * creates the app-open ad manager after those IDs are set and schedules the switch.
 */
package com.Example.dslr.bokeh.camera;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdConfig;

import com.Example.dslr.bokeh.camera.GooglesAds.AppOpenManager;
import com.Example.dslr.bokeh.camera.GooglesAds.BaseApplication;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdConfig.initialize(this);
        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            AdConfig.bannerId = getString(R.string.banner);
            AdConfig.nativeId = getString(R.string.nativeid);
            AdConfig.interstitialId = getString(R.string.inter);
            AdConfig.appOpenId = getString(R.string.add_open);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean load) {
            BaseApplication.appOpenManager = new AppOpenManager(BaseApplication.getContext());
            Handler handler = new Handler();
            // Handler() binds to the main looper here, so after 2000 ms MainActivity starts, and
            // finish removes the splash from the back stack.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }, 2000);
            super.onPostExecute(load);
        }
    }
}
