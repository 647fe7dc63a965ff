/*
 * Home screen with three buttons. Two open the system image picker, and one opens My Creation. A
 * picked image is first copied into the app's files directory. For Blur, the copy's path goes to
 * Blur. For Auto Blur, the copy is decoded and deleted, the bitmap is blurred and saved as a JPEG
 * in an app-named folder under Documents, and Autoblur is opened on that file.
 */
package com.Example.dslr.bokeh.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import image.BitmapLoader;

public class MainActivity extends AppCompatActivity {
    /**
     * The request codes let onActivityResult tell which button started the picker.
     */
    static final int PICK_BLUR = 1;
    static final int PICK_AUTO_BLUR = 2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        findViewById(R.id.blur).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickImage(PICK_BLUR);
            }
        });
        findViewById(R.id.autoblur).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickImage(PICK_AUTO_BLUR);
            }
        });
        findViewById(R.id.mycreation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            }
        });
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the picked picture into a file of the app's own, since Blur deletes its input once
     * decoded. Auto Blur blurs that copy at radius 70 into the My Creation folder instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri end here, and nothing is copied or started.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File picked = new File(getFilesDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(picked)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure opening or copying, including a null stream from the resolver, is logged
            // and the pick is dropped with no screen started.
            e.printStackTrace();
            return;
        }
        if (requestCode == PICK_BLUR) {
            Intent intent = new Intent(this, Blur.class);
            // Blur receives the copy's absolute path under the key path1.
            intent.putExtra("path1", picked.getAbsolutePath());
            startActivity(intent);
            return;
        }
        // Decoded no wider than the screen in pixels, so a large photo is scaled down before the
        // costly blur.
        Bitmap bitmap = new BitmapLoader(getApplicationContext()).loadBitmap(picked.getAbsolutePath(), getResources().getDisplayMetrics().widthPixels);
        // The copy is deleted whether or not decoding worked; only the blurred output is kept.
        picked.delete();
        if (bitmap == null) {
            return;
        }
        // The result of mkdirs is not checked; if the folder cannot exist, opening the output
        // stream throws and the catch below reports it.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name));
        folder.mkdirs();
        File blurred = new File(folder, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(blurred)) {
            // compress returns false rather than throwing when it cannot write, so that case is
            // turned into an exception to reach the same cleanup; JPEG quality is 90.
            if (!Blur.applyStackBlur(bitmap, 70).compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG not written: " + blurred);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the empty or partial JPEG before telling the user.
            blurred.delete();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, Autoblur.class);
        // Autoblur receives the saved file's path under the same path1 key that Blur uses.
        intent.putExtra("path1", blurred.getAbsolutePath());
        startActivity(intent);
    }
}
