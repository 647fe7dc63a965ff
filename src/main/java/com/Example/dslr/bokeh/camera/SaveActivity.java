/*
 * Final screen for a processed image: it reads the file path from the "pathh" extra, shows the
 * image, and offers home, save and share actions. Share buttons act immediately and pass the file
 * through the app's FileProvider as a content URI. Home and save first wait for an interstitial ad
 * and run their action in its onComplete callback. imagePath, set in onCreate, is the state each
 * share method reads.
 */
package com.Example.dslr.bokeh.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import app.ads.AdCallback;
import app.ads.AdManager;
import app.gallery.ConnectivityChecker;

public class SaveActivity extends AppCompatActivity {
    Bitmap bitmap;

    LinearLayout facebookButton, instagramButton, whatsappButton, shareButton;

    String imagePath;

    ImageView homeButton, saveButton;


    private ImageView mainImage;


    /**
     * Shares through a FileProvider content URI so the target app can read the file. The flag
     * grants read permission on that URI, and setPackage limits the chooser to one package.
     */
    public void shareToFacebook() {
        // The authority string must match a declared FileProvider, or getUriForFile throws
        // IllegalArgumentException. Every share method and onCreate repeat the same string.
        Uri fileUri = FileProvider.getUriForFile(this, "com.Example.dslr.bokeh.camera.provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image File"));
    }

    /**
     * Same steps as shareToFacebook, limited to the Instagram package.
     */
    public void shareToInstagram() {
        Uri fileUri = FileProvider.getUriForFile(this, "com.Example.dslr.bokeh.camera.provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image File"));
    }

    public void saveImage() {
        Toast.makeText(this, "save image", Toast.LENGTH_SHORT).show();

    }

    public void shareToAny() {
        Uri fileUri = FileProvider.getUriForFile(this, "com.Example.dslr.bokeh.camera.provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image File"));
    }

    /**
     * Same steps as shareToFacebook, limited to the WhatsApp package.
     */
    public void shareToWhatsapp() {
        Uri fileUri = FileProvider.getUriForFile(this, "com.Example.dslr.bokeh.camera.provider", new File(imagePath));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Share image File"));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.save_activity);

        if (ConnectivityChecker.isConnected(getBaseContext())) {
            RelativeLayout bannerLayout = findViewById(R.id.banner);
        }

        this.facebookButton = findViewById(R.id.facebook);
        this.instagramButton = findViewById(R.id.insta);
        this.whatsappButton = findViewById(R.id.whatsup);
        this.shareButton = findViewById(R.id.share);
        this.saveButton = findViewById(R.id.save);


        mainImage = findViewById(R.id.mainImageView);
        Intent intent = getIntent();

        // The key matches the one Autoblur writes; the value is a plain file path, not a URI
        // string.
        imagePath = intent.getStringExtra("pathh");
        Log.e("TAG", "onCreate: " + imagePath);

        Log.e("path", imagePath);

        // Parsing a scheme-less path yields a Uri whose string form is the same path, so
        // decodeFile reads that file and setImageURI below receives the same Uri.
        Uri uri = Uri.parse(imagePath);
        bitmap = BitmapFactory.decodeFile(String.valueOf(uri));
        Log.e("TAG", "onCreate: uri" + uri);

        Log.e("TAG", "onCreate: mBitmap" + bitmap);
        mainImage.setImageURI(uri);

        // The returned URI is not kept. getUriForFile throws IllegalArgumentException when the
        // file lies outside the provider's configured paths, so a bad path fails here rather than
        // on a share tap.
        FileProvider.getUriForFile(this, "com.Example.dslr.bokeh.camera.provider", new File(imagePath));

        homeButton = findViewById(R.id.home);

        // Home opens MainActivity and finishes this screen, but only from the ad's onComplete
        // callback, so nothing happens until the ad flow reports completion.
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdManager.getInstance().loadInterstitialAd(SaveActivity.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(new Intent(SaveActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }
        });
        // Save is also gated on the interstitial; saveImage runs in onComplete.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AdManager.getInstance().loadInterstitialAd(SaveActivity.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        saveImage();
                    }
                });
            }
        });
        // The four share buttons call their methods directly, with no ad first. Each builds a
        // fresh content URI from imagePath.
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToFacebook();
            }
        });
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToWhatsapp();
            }
        });

        this.instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToInstagram();
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToAny();
            }


        });
    }
}
