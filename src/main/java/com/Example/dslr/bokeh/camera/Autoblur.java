/*
 * Shows the image file named by the "path1" extra, with a native ad above it. The done button
 * opens SaveActivity for the same file once an interstitial finishes. Going back deletes that
 * file.
 */
package com.Example.dslr.bokeh.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import app.ads.AdCallback;
import app.ads.AdManager;

public class Autoblur extends AppCompatActivity {

    private ImageView mainImageView;

    LinearLayout doneLayout;

    String imagePath;
    Bitmap blurredBitmap;

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing before the delete. Deletion then
        // falls back twice: first through the canonical path, then by name inside the app's
        // private files directory, which only matches if the file lives there.
        super.onBackPressed();
        // imagePath comes from onCreate; a missing "path1" extra leaves it null, and new File then
        // throws NullPointerException.
        File file = new File(imagePath);
        file.delete();
        if(file.exists()){
            try {
                file.getCanonicalFile().delete();
                if(file.exists()){
                    getApplicationContext().deleteFile(file.getName());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_autobluractivity);

        AdManager.getInstance().loadNativeAd(this, findViewById(R.id.banner));

        this.doneLayout = findViewById(R.id.donelayout);

        mainImageView = findViewById(R.id.mainImageView);
        Intent intent = getIntent();

        imagePath = intent.getStringExtra("path1");
        blurredBitmap = BitmapFactory.decodeFile(imagePath);
        mainImageView.setImageBitmap(blurredBitmap);
        this.doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AdManager.getInstance().loadInterstitialAd(Autoblur.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        // The path is passed on under the key "pathh", which SaveActivity reads.
                        // The launch happens only when the ad callback calls onComplete.
                        Intent intent = new Intent(Autoblur.this, SaveActivity.class);
                        intent.putExtra("pathh", imagePath);
                        startActivity(intent);
                    }
                });

            }
        });
    }
}
