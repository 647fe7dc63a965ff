/*
 * Lists saved images in a two-column grid. onCreate finds the RecyclerView, then builds the path
 * list from the "Blur Camera" folder under public Documents and hands it to CreationAdapter.
 */
package com.Example.dslr.bokeh.camera;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.CreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCreationActivity extends AppCompatActivity {
    CreationAdapter adapter;
    RecyclerView recyclerView;
    List<String> pictures;

    private void findViews() {
        this.recyclerView = findViewById(R.id.recyclerView);
    }

    private void setupRecyclerView() {
        this.pictures = loadImagePaths();
        this.adapter = new CreationAdapter(this, this.pictures);
        // Two columns, vertical, not reversed.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Returns the absolute path of every entry in the folder with no filtering by type, so
     * subdirectories are included. The list is empty if the folder is missing, or if listFiles
     * returns null because the path is not a directory or cannot be read. The order follows
     * listFiles and is not sorted.
     */
    public List<String> loadImagePaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/Blur Camera/");
        if (!file.exists()) {
            return arrayList;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return arrayList;
        }
        for (File entry : files) {
            arrayList.add(entry.getAbsolutePath());
        }
        return arrayList;
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creation);
        // findViews must run first because setupRecyclerView uses recyclerView.
        findViews();
        setupRecyclerView();
    }
}
