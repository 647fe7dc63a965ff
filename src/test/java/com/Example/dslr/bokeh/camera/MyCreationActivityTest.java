/*
 * Checks, under Robolectric, how many items MyCreationActivity's grid shows: none while the "Blur
 * Camera" folder under public Documents is missing, and one adapter item and one laid-out child
 * per file once two files exist; the back control must finish the screen.
 */
package com.Example.dslr.bokeh.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * Each call builds and sets up a new activity, so the second call sees the files made after
     * the first.
     */
    private static MyCreationActivity open() {
        return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
    }

    @Test
    public void gridShowsOneItemPerFileAndNoneWithoutTheFolder() throws Exception {
        assertEquals(0, open().recyclerView.getAdapter().getItemCount());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Blur Camera");
        folder.mkdirs();
        new File(folder, "1.jpg").createNewFile();
        new File(folder, "2.jpg").createNewFile();
        MyCreationActivity creations = open();
        assertEquals(2, creations.recyclerView.getAdapter().getItemCount());
        // The child count shows the two items were really laid out, not only counted by the
        // adapter.
        assertEquals(2, creations.recyclerView.getChildCount());

        AutoblurTest.clickText(creations, creations.getString(R.string.back));
        assertTrue(creations.isFinishing());
    }
}
